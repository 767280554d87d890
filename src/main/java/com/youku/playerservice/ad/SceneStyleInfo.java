/*
 * Describes the close-button style and placement of an ad: key-frame times, colour lists, material
 * size, position, initial size and a type. The three lists go into the Parcel first, then seven
 * ints, and the constructor reads them back in that order. EXCURSION is written by neither method,
 * so after unparceling it keeps its initializer value 0.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 广告关闭按钮类
 *
 */
public class SceneStyleInfo implements Parcelable {

    //排除规则
    public int EXCURSION = 0;
    //关键帧时间ms
    public ArrayList<Integer> KFTS;
    //关键颜色
    public ArrayList<String> CSCENE;
    //基础色
    public ArrayList<String> CPRODUCT;
    //素材或者广告图的w
    public int WIDTH;
    //素材或者广告图的h
    public int HEIGHT;
    //x坐标位置
    public int X;
    //y坐标位置
    public int Y;

    //相对于素材的初始宽度
    public int initWidth;
    //相对于素材的初始高度
    public int initHeight;

    public int type;

    @Override
    public int describeContents() {
        return 0;
    }

    public SceneStyleInfo() {
    }

    public SceneStyleInfo(Parcel in) {
        // KFTS, CSCENE and CPRODUCT come back as the Integer and String values writeList stored; a
        // list written as null stays null.
        KFTS = in.readArrayList(Integer.class.getClassLoader());
        CSCENE = in.readArrayList(String.class.getClassLoader());
        CPRODUCT = in.readArrayList(String.class.getClassLoader());
        WIDTH = in.readInt();
        HEIGHT = in.readInt();
        X = in.readInt();
        Y = in.readInt();
        initWidth = in.readInt();
        initHeight = in.readInt();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(KFTS);
        dest.writeList(CSCENE);
        dest.writeList(CPRODUCT);
        dest.writeInt(WIDTH);
        dest.writeInt(HEIGHT);
        dest.writeInt(X);
        dest.writeInt(Y);
        dest.writeInt(initWidth);
        dest.writeInt(initHeight);
        dest.writeInt(type);
    }

    public static final Parcelable.Creator<SceneStyleInfo> CREATOR = new SceneStyleInfoCreator();

}
