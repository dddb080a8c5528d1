/*
 * Marks one blank as half-open character offsets, so its length is end minus start.
 */
package com.mirotia.classroom.utils;

/**
 * 填空题中一个空的位置：[start, end)
 */
public class AnswerRange {

    public int start;
    public int end;

    public AnswerRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
