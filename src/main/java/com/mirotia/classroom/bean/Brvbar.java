/*
 * Holds one mental-arithmetic item: its operands, operators, expected results and the student's
 * answers. It travels between screens as a Parcelable. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them. A field added to one must go in the same place in
 * the other, or every later field reads the wrong value. The accessors are plain field reads and
 * writes.
 */
package com.mirotia.classroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 口算题：one operator two = result，resultSelf为学生作答。
 * The old two-problem form adds three operator1 four = result1 / resultSelf1; the single form
 * leaves them unset (0 or null).
 */
public class Brvbar implements Parcelable {

    private int one;
    private int two;
    private int three;
    private int four;
    private String operator;
    private String operator1;
    private String result;
    private String result1;
    private String resultSelf;
    private String resultSelf1;

    public Brvbar() {
    }

    /**
     * A String written as null reads back as null, so the single form keeps its unset second
     * problem through a parcel.
     */
    protected Brvbar(Parcel in) {
        one = in.readInt();
        two = in.readInt();
        three = in.readInt();
        four = in.readInt();
        operator = in.readString();
        operator1 = in.readString();
        result = in.readString();
        result1 = in.readString();
        resultSelf = in.readString();
        resultSelf1 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(one);
        dest.writeInt(two);
        dest.writeInt(three);
        dest.writeInt(four);
        dest.writeString(operator);
        dest.writeString(operator1);
        dest.writeString(result);
        dest.writeString(result1);
        dest.writeString(resultSelf);
        dest.writeString(resultSelf1);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptor is written into the parcel.
        return 0;
    }

    /**
     * Required by Parcelable: the framework rebuilds single items and arrays of items through this
     * field.
     */
    public static final Creator<Brvbar> CREATOR = new Creator<Brvbar>() {
        @Override
        public Brvbar createFromParcel(Parcel in) {
            return new Brvbar(in);
        }

        @Override
        public Brvbar[] newArray(int size) {
            return new Brvbar[size];
        }
    };

    public int getOne() {
        return one;
    }

    public void setOne(int one) {
        this.one = one;
    }

    public int getTwo() {
        return two;
    }

    public void setTwo(int two) {
        this.two = two;
    }

    public int getThree() {
        return three;
    }

    public void setThree(int three) {
        this.three = three;
    }

    public int getFour() {
        return four;
    }

    public void setFour(int four) {
        this.four = four;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator1() {
        return operator1;
    }

    public void setOperator1(String operator1) {
        this.operator1 = operator1;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult1() {
        return result1;
    }

    public void setResult1(String result1) {
        this.result1 = result1;
    }

    public String getResultSelf() {
        return resultSelf;
    }

    public void setResultSelf(String resultSelf) {
        this.resultSelf = resultSelf;
    }

    public String getResultSelf1() {
        return resultSelf1;
    }

    public void setResultSelf1(String resultSelf1) {
        this.resultSelf1 = resultSelf1;
    }
}
