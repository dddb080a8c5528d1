package com.mirotia.classroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mirotia.classroom.utils.AnswerRange;

import java.util.ArrayList;
import java.util.List;

/**
 * 填空题
 */
public class FillBlankView extends RelativeLayout {

    private List<String> mAnswerList = new ArrayList<>();

    public FillBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String content, List<AnswerRange> answerRangeList) {
    }

    public List<String> getAnswerList() {
        return mAnswerList;
    }
}
