/*
 * Holds fixed values shared across the client: string key names for the server address and for
 * student, group and question fields, default server address and port, update endpoints, and
 * integer command codes with Chinese comments naming the classroom action each stands for. Every
 * member is public static final with a constant initializer, so the compiler copies each value
 * into the classes that read it, and changing a value needs those classes rebuilt too. Command
 * codes are plain ints, so only their distinct values tell them apart; two equal codes could not
 * be distinguished wherever they are compared.
 */
package com.mirotia.classroom.utils;

/**
 * 常量
 */
public class Constants {
    /**
     * Plain string value with no format rule checked here; any code already matching on this exact
     * text would stop matching if it changed.
     */
    public final static String APP_LOG = "ANYIXUN_LOG";
    /**
     * Single folder name with no path separators, so it can be joined onto a parent path as one
     * segment.
     */
    public final static String ROOT_FOLDER = "ayx";
    /**
     * SERVER_IP and SERVER_PORT are key names, not values. The matching _Hint constants hold the
     * actual address and port.
     */
    public final static String SERVER_IP = "serverIp";
    /**
     * Default address held as dotted text, so it can go straight to the String ip parameter of
     * SocketUtil.connect without conversion.
     */
    public final static String SERVER_IP_Hint = "192.168.88.100";
    /**
     * Key name for the port, in the same camel-case style as SERVER_IP, while the student, group
     * and question keys below use lower case with underscores.
     */
    public final static String SERVER_PORT = "serverPort";
    /**
     * Typed int rather than String, unlike the address hint, so it matches the int port parameter
     * of SocketUtil.connect directly; the value lies within the 0–65535 TCP port range.
     */
    public final static int SERVER_PORT_Hint = 29003;
    /**
     * Unlike SERVER_UPDATE_IP, these two hold complete URLs with scheme and path; the second ends
     * in .apk, naming a package file.
     */
    public final static String SERVER_UPDATE_VERSION = "http://update.example/IF/interface/version";
    public final static String SERVER_UPDATE_URL = "http://update.example/client/classroom.apk";


    /**
     * Key names, not student data: each value is the text under which the matching field is stored
     * or looked up, so any entry already saved under a key is found only by this exact string,
     * whatever the constant itself is called.
     */
    public final static String STUDENT_ID = "student_id";
    public final static String STUDENT_NO = "student_no";
    public final static String STUDENT_NAME = "student_name";
    public final static String STUDENT_CLASS = "student_class";
    public final static String STUDENT_PASSWORD = "student_password";

    /**
     * Key names for group membership, kept in the same lower-case style as the student keys so the
     * two sets read alike.
     */
    public final static String GROUP_ID = "group_id";
    public final static String LEADER_NO = "leader_no";
    /**
     * Despite the _IP suffix the value is a host name, not a numeric address, so anything needing
     * a literal IP must resolve it first.
     */
    public final static String SERVER_UPDATE_IP = "www.baidu.com";

    /**
     * Question keys name fields, not values, so QUESTION_MAX or QUESTION_DURATION say nothing here
     * about limits or units.
     */
    public final static String QUESTION_TYPE = "question_type";
    public final static String QUESTION_MAX = "question_max";
    public final static String QUESTION_STATUS = "question_status";
    public final static String QUESTION_SCORES = "question_scores";
    public final static String QUESTION_DURATION = "question_duration";



    /* 设备心跳 */
    public final static int COMMAND_HEART = 0x00019000;

    /* 客户端连接服务端认证：请求 */
    public final static int COMMAND_LOGIN = 0x00011001;
    /* 客户端连接服务端认证：响应 */
    public final static int COMMAND_LOGIN_RES = 0x00010001;


    /* 客户端重发数据请求 */
    public final static int COMMAND_RE_SEND = 0x00011080;

    /**
     * 以下为信息相关
     */
    /* 课堂指令：用户信息 */
    public final static int COMMAND_USER_INFO = 0x00010002;
    /* 课堂指令：讨论课 */
    public final static int COMMAND_DISCUSS = 0x00010005;
    /* 课堂指令：退出课堂 */
    public final static int COMMAND_EXIT = 0x00010004;


    /**
     * 以下为指令相关
     */
    /* 课堂指令：单选题答案 */
    public final static int COMMAND_SINGLE_ANSWER = 0x00011003;
    /* 课堂指令：多选题答案 */
    public final static int COMMAND_MULTIPLE_ANSWER = 0x00011004;
    /* 课堂指令：判断题答案 */
    public final static int COMMAND_JUDGE_ANSWER = 0x00011005;

    /* 课堂指令：主观题答案 */
    public final static int COMMAND_SUBJECTIVITY_SUBMIT = 0x00011006;
    /* 课堂指令：分组互评答案 */
    public final static int COMMAND_BULLET_SUBMIT = 0x00011007;
    /* 课堂指令：语音答案 */
    public final static int COMMAND_VOICE_SUBMIT = 0x00011009;
    /* 课堂指令：文字答案 */
    public final static int COMMAND_WRITE_SUBMIT = 0x00011008;


    /* 课堂指令：举手提问 */
    public final static int COMMAND_ASK_CLASS = 0x00011016;
    /* 时间戳 */
    public final static int COMMAND_START_CLASS = 0x00012002;
    /* 推送测试消息、打开测试界面 */
    public final static int COMMAND_PUSH_TEST = 0x00012028;

    /* 开启课堂的时候（推送语音、推送文字、推送单选、推送多选、推送判断、推送主观题） */

    /* 推送单选 */
    public final static int COMMAND_PUSH_SINGLE = 0x00012003;
    /* 推送多选题 */
    public final static int COMMAND_PUSH_MULTIPLE = 0x00012004;
    /* 推送判断题 */
    public final static int COMMAND_PUSH_JUDGE = 0x00012005;
    /* 推送主观题 */
    public final static int COMMAND_PUSH_SUBJECTIVITY = 0x00012006;
    /* 推送分组互评*/
    public final static int COMMAND_PUSH_BULLET = 0x00012007;
    /* 推送文字卷子 */
    public final static int COMMAND_PUSH_WRITE = 0x00012008;
    /* 推送语音卷子 */
    public final static int COMMAND_PUSH_VOICE = 0x00012009;
    /* 推送投票 */
    public final static int COMMAND_PUSH_VOTE = 0x00012029;
    /* 推送多选 */
    public final static int COMMAND_PUSH_ChoiceMore = 0x00012033;

    /* 课堂当中（单选结果、多选结果、判断结果、主观题结果、抢答结果(分组)、题组结果、选人结果、小组互评结果、汇总结果）*/

    /* 抢答-答题*/

    public final static int COMMAND_ASK_LOCK = 0x00012011;
    /* 抢答-返回结果 */
    public final static int COMMAND_GROUP = 0x00012010;
    /* 小组答题返回 */
    public final static int COMMAND_GROUP_SUCCESS = 0x00012013;
    /* 小组长下次抢答随机人实体 */
    public final static int COMMAND_LEADER_ASK = 0x00011011;
    /* 小组长答题返回 */
    public final static int COMMAND_GROUP_LEADER = 0x00012012;
    /* 题组结果 */
    public final static int COMMAND_EXERCISES = 0x00012017;
    /* 主持人教师 ：前端教师主面板-设置 */
    public final static int COMMAND_SET = 0x00012014;
    /* 设置按钮提交 */
    public final static int COMMAND_SET_SUBMIT = 0x00011013;
    /* 课堂指令：小组答案 */
    public final static int COMMAND_GROUP_COMMIT = 0x00011015;
    /* 客户端接收的主题 */
    public final static int COMMAND_QUESTION = 0x00011014;

    /**
     * 小组解散
     */
    public final static int COMMAND_GROUP_EXIT = 0x00011021;

    /**
     * 选人抢答答题信息
     */
    public final static int COMMAND_RESPONDER_QUESTION = 0x00011012;

    /**
     * 选人提交
     */
    public final static int COMMAND_RESPONDER_SUBMIT = 0x00011026;

    /**
     * 小组结束
     */
    public final static int COMMAND_GROUP_QUESTION = 0x00012022;

    /**
     * 小组选题索引id
     */
    public final static int COMMAND_JOIN_GROUP = 0x00011010;

    /**
     * The command constants from here to COMMAND_ZIP carry no description; their role is fixed
     * only by the code that sends or handles each value, so a value must not change unless every
     * user of it changes with it.
     */
    public final static int COMMAND_ASK_QUESTION = 0x00012021;

    public final static int COMMAND_BRVBAR = 0x00012018;

    public final static int COMMAND_BRVBAR_SUBMIT = 0x00011018;

    public final static int COMMAND_GSC = 0x00012015;

    public final static int COMMAND_CZ = 0x00012016;

    public final static int COMMAND_EXERCISES_SUBMIT = 0x00011017;

    public final static int COMMAND_CZ_SUBMIT = 0x00011019;

    public final static int COMMAND_GSC_SUBMIT = 0x00011020;

    public final static int COMMAND_ZIP = 0x00012020;
    /*单选统计*/
    public final static int COMMAND_SINGLE_STATISTICS = 0x00012023;
    /*多选统计*/
    public final static int COMMAND_MULTIPLE_STATISTICS = 0x00012024;
    /*判断统计*/
    public final static int COMMAND_JUDGE_STATISTICS = 0x00012025;
    /*选人统计*/
    public final static int COMMAND_RESPONDER = 0x00012026;
    /*接收以后的课堂情况*/
    public final static int COMMAND_RECEIVE = 0x00012027;
    /*投票统计*/
    public final static int COMMAND_VOTE_STATISTICS = 0x00012030;
    /*多选答案提交*/
    public final static int COMMAND_ChoiceMore_SUBMIT = 0x00011033;
    /*推票答题提交*/
    public final static int COMMAND_VOTE_ANSWER = 0x00011022;

    public final static int COMMAND_CLASS_FINISH = 0x00012090;

    /*教师推荐提交的题目*/
    public final static int COMMAND_Recommend = 0x00011023;

    public final static int COMMAND_Recommend_Receive = 0x00010006;
    /**
     * ================================= 以下为教师端的命令 ====================================================================
     */

    /*教师端IP*/
    public final static int COMMAND_TEACHER_IP = 0x00001011;
}
