/*
 * Stand-in for the teacher's classroom server, so the student tablet app can be run here.
 * A plain Java 17 program with no dependencies:
 *
 *     java stubs/teacher/TeacherServer.java PORT ROSTER [SAVE_DIR]
 *
 * It listens on 127.0.0.1:PORT for any number of clients. Frames are a 12-byte header (command,
 * param, body length; 4-byte ints, low byte first) followed by the body. Every frame received is
 * printed, and bodies that hold files (images, zips, the voice answer 0x11009) are saved into
 * SAVE_DIR (default ./teacher-saved) as <seq>_<cmdhex>.<ext>. A login (0x11001) is answered from
 * the ROSTER file, whose lines are "name password studentNo studentId class" (# starts a comment):
 * user info 0x10002 and then login result 0x10001 param 1, or 0x10001 param 0 on a wrong name or
 * password. A heartbeat 0x19000 goes to every client every 3 seconds.
 *
 * Lines on standard input:
 *     send CMD PARAM PART...   push a frame to every client; CMD hex (0x12002) or decimal; parts:
 *                              i:N (4-byte int), s:TEXT (UTF-8 bytes), l:TEXT (4-byte byte length,
 *                              then UTF-8 bytes), f:PATH (a file's bytes); TEXT may be quoted
 *                              ("text with spaces")
 *     sleep SECONDS            pause before reading the next line
 *     heart on|off             start or stop the heartbeat
 *     quit                     stop the server
 * At the end of standard input the server keeps running.
 */

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TeacherServer {
    static final int LOGIN = 0x11001, VOICE_SUBMIT = 0x11009;
    static final int LOGIN_RESULT = 0x10001, USER_INFO = 0x10002, HEARTBEAT = 0x19000;

    record Student(String password, int studentNo, String studentId, String className) {
    }

    record Client(int id, Socket socket) {
        synchronized void send(byte[] frame) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                log("client " + id + ": send failed: " + e.getMessage());
            }
        }
    }

    static final Map<String, Student> roster = new HashMap<>();
    static final List<Client> clients = new CopyOnWriteArrayList<>();
    static final AtomicInteger nextClientId = new AtomicInteger(1);
    static final AtomicInteger frameSeq = new AtomicInteger(1);
    static volatile boolean heartOn = true;
    static Path saveDir;

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java TeacherServer.java PORT ROSTER [SAVE_DIR]");
            System.exit(2);
        }
        for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f.length >= 5) {
                roster.put(f[0], new Student(f[1], Integer.parseInt(f[2]), f[3], f[4]));
            }
        }
        saveDir = Paths.get(args.length > 2 ? args[2] : "teacher-saved");
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        log("listening on 127.0.0.1:" + args[0] + ", " + roster.size() + " students in the roster, saving into " + saveDir);
        daemon(() -> acceptLoop(server));
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            if (heartOn) {
                broadcast(frame(HEARTBEAT, 0, new byte[0]));
            }
        }, 3, 3, TimeUnit.SECONDS);
        Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
        while (in.hasNextLine()) {
            String line = in.nextLine().trim();
            if (line.equals("quit")) {
                System.exit(0);
            }
            if (!line.isEmpty() && !line.startsWith("#")) {
                try {
                    command(line);
                } catch (Exception e) {
                    log("bad line '" + line + "': " + e);
                }
            }
        }
        Thread.currentThread().join(); // stdin ended: keep serving until killed
    }

    static void command(String line) throws Exception {
        List<String> w = words(line);
        switch (w.get(0)) {
            case "sleep" -> Thread.sleep((long) (Double.parseDouble(w.get(1)) * 1000));
            case "heart" -> {
                heartOn = w.get(1).equals("on");
                log("heartbeat " + (heartOn ? "on" : "off"));
            }
            case "send" -> {
                int command = parseInt(w.get(1));
                int param = parseInt(w.get(2));
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (String part : w.subList(3, w.size())) {
                    String value = part.substring(2);
                    byte[] text = value.getBytes(StandardCharsets.UTF_8);
                    switch (part.substring(0, 2)) {
                        case "i:" -> body.write(intBytes(parseInt(value)));
                        case "s:" -> body.write(text);
                        case "l:" -> {
                            body.write(intBytes(text.length));
                            body.write(text);
                        }
                        case "f:" -> body.write(Files.readAllBytes(Paths.get(value)));
                        default -> throw new IllegalArgumentException("unknown part " + part);
                    }
                }
                broadcast(frame(command, param, body.toByteArray()));
                log("sent " + hex(command) + " param " + param + " length " + body.size() + " to " + clients.size() + " client(s)");
            }
            default -> log("commands: send CMD PARAM [i:N s:TEXT l:TEXT f:PATH]..., sleep SECONDS, heart on|off, quit");
        }
    }

    /** Splits a line at spaces; a double-quoted stretch (s:"a b") stays in one word, without the quotes. */
    static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("[^\\s\"]*\"[^\"]*\"|\\S+").matcher(line);
        while (m.find()) {
            words.add(m.group().replace("\"", ""));
        }
        return words;
    }

    static void acceptLoop(ServerSocket server) {
        while (true) {
            try {
                Client client = new Client(nextClientId.getAndIncrement(), server.accept());
                clients.add(client);
                log("client " + client.id() + " connected from " + client.socket().getRemoteSocketAddress());
                daemon(() -> readLoop(client));
            } catch (IOException e) {
                log("accept failed: " + e);
            }
        }
    }

    static void readLoop(Client client) {
        try (DataInputStream in = new DataInputStream(client.socket().getInputStream())) {
            while (true) {
                byte[] head = new byte[12];
                in.readFully(head);
                int command = readInt(head, 0), param = readInt(head, 4), length = readInt(head, 8);
                byte[] body = new byte[length];
                in.readFully(body);
                received(client, command, param, body);
            }
        } catch (Exception e) {
            log("client " + client.id() + " disconnected (" + e + ")");
        }
        clients.remove(client);
    }

    static synchronized void received(Client client, int command, int param, byte[] body) throws IOException {
        int seq = frameSeq.getAndIncrement();
        StringBuilder ints = new StringBuilder();
        int count = body.length <= 64 ? body.length / 4 : 8;
        for (int i = 0; i < count; i++) {
            ints.append(i == 0 ? "" : " ").append(readInt(body, i * 4));
        }
        log("#" + seq + " client " + client.id() + " -> " + hex(command) + " param " + param + " length " + body.length
                + (body.length == 0 ? "" : "\n    ints [" + ints + (count * 4 < body.length ? " ...]" : "]")
                + "\n    text \"" + printable(body) + "\""));
        save(seq, command, body);
        if (command == LOGIN) {
            try {
                login(client, body);
            } catch (RuntimeException e) {
                log("client " + client.id() + ": unreadable login body: " + e);
            }
        }
    }

    static void login(Client client, byte[] body) {
        int nameLength = readInt(body, 0);
        String name = new String(body, 4, nameLength, StandardCharsets.UTF_8);
        int passwordLength = readInt(body, 4 + nameLength);
        String password = new String(body, 8 + nameLength, passwordLength, StandardCharsets.UTF_8);
        Student student = roster.get(name);
        if (student == null || !student.password().equals(password)) {
            client.send(frame(LOGIN_RESULT, 0, new byte[0]));
            log("client " + client.id() + ": login of '" + name + "' refused");
            return;
        }
        // User info goes first: the login screen closes as soon as the login result arrives.
        // The class is read as exactly 4 raw bytes: its UTF-8 bytes padded with zeros or cut to 4.
        byte[] id = student.studentId().getBytes(StandardCharsets.UTF_8);
        byte[] className = Arrays.copyOf(student.className().getBytes(StandardCharsets.UTF_8), 4);
        client.send(frame(USER_INFO, 0, buffer(12 + id.length).putInt(student.studentNo()).putInt(id.length)
                .put(id).put(className).array()));
        client.send(frame(LOGIN_RESULT, 1, new byte[0]));
        log("client " + client.id() + ": '" + name + "' logged in as student " + student.studentNo());
    }

    /** Saves the file a body holds: an image or zip from where its magic starts, or a voice answer. */
    static void save(int seq, int command, byte[] body) throws IOException {
        String raw = new String(body, StandardCharsets.ISO_8859_1); // one char a byte
        int start = -1;
        String ext = null;
        if (command == VOICE_SUBMIT && body.length > 4) {
            start = 4;
            ext = raw.startsWith("#!AMR", 4) ? "amr" : raw.startsWith("RIFF", 4) ? "wav"
                    : raw.startsWith("ftyp", 8) ? "m4a" : "audio";
        } else {
            String[][] kinds = {{"\u00ff\u00d8\u00ff", "jpg"}, {"\u0089PNG\r\n\u001a\n", "png"}, {"PK\u0003\u0004", "zip"}};
            for (String[] kind : kinds) {
                int at = raw.indexOf(kind[0]);
                if (at >= 0 && (start < 0 || at < start)) {
                    start = at;
                    ext = kind[1];
                }
            }
        }
        if (start >= 0) {
            Files.createDirectories(saveDir);
            Path file = saveDir.resolve(seq + "_" + Integer.toHexString(command) + "." + ext);
            Files.write(file, Arrays.copyOfRange(body, start, body.length));
            log("    saved " + (body.length - start) + " bytes to " + file);
        }
    }

    static void broadcast(byte[] frame) {
        for (Client client : clients) {
            client.send(frame);
        }
    }

    static byte[] frame(int command, int param, byte[] body) {
        return buffer(12 + body.length).putInt(command).putInt(param).putInt(body.length).put(body).array();
    }

    /** Ints are 4 bytes, low byte first, as the app writes and reads them. */
    static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static byte[] intBytes(int v) {
        return buffer(4).putInt(v).array();
    }

    static int readInt(byte[] b, int offset) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt(offset);
    }

    static int parseInt(String s) {
        return s.startsWith("0x") || s.startsWith("0X") ? (int) Long.parseLong(s.substring(2), 16) : Integer.parseInt(s);
    }

    /** The body's first 160 bytes as UTF-8, anything unprintable shown as '.'. */
    static String printable(byte[] body) {
        String text = new String(body, 0, Math.min(body.length, 160), StandardCharsets.UTF_8);
        return text.replaceAll("[\\p{Cntrl}\uFFFD]", ".") + (body.length > 160 ? "..." : "");
    }

    static String hex(int v) {
        return "0x" + Integer.toHexString(v);
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    static synchronized void log(String text) {
        System.out.println(text);
        System.out.flush();
    }
}
