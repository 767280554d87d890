/*
 * Holds one ad entry (tracking-URL lists, click and landing data, layout fields and nested monitor
 * objects) and moves it across Android Parcels. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so any field added, removed or reordered must change both
 * methods together. Fields that neither method touches, such as POSITION and INDEX, come back at
 * their defaults after a round trip. CREATOR lets framework code and list readers rebuild
 * instances, including the nested VIRVAL list of AdvInfo.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

/**
 * Data class for in video ad.
 *
 */
public class AdvInfo implements Parcelable {
    public String RS;
    //deeplink跳转是否成功
    public boolean mDeepLinkForwardSucceed = false;
    public String FP;
    public String LU;
    public String RST;
    public String VDT;
    //广告标题
    public String AT;
    //曝光
    public ArrayList<Stat> SU;
    //开始播放
    public ArrayList<Stat> SUS;
    //结束播放
    public ArrayList<Stat> SUE;
    //可点进度上报
    public ArrayList<Stat> CUM;
    //贴片播放ATS或者小窗口播放开始
    public ArrayList<Stat> SHU;
    //点“继续播放”（只在贴片播放阶段小窗口播放时功能）
    public ArrayList<Stat> DUS;
    //点“点关闭广告”X（只在贴片播放阶段小窗口播放时功能）
    public ArrayList<Stat> DUE;
    //手动上报（中插）
    public ArrayList<Stat> SUP;
    //手动上报（贴片）
    public ArrayList<Stat> SUR;
    //点击
    public String CU;
    //位置(前、中、及后)
    public String POSITION;
    //在VAL中的序号，从1开始
    public int INDEX;
    public long STA;
    public long END;
    public String LG;
    //点击后动作标记
    public int AL;
    //是否下载广告
    public int CZ = 0;
    //SDK ID
    public int SDKID;
    //是否eventmonitor广告
    public int CUF;
    //类型,0表示SU上报参数，1表示基于SUS上的二跳落地页的上报
    public String BRS;
    //可点解__CUURS__ 宏的url
    public String CUU;

    //新增字段，用于支持不同寄宿方样式展示(主要针对中链广告)
    public int PST;

    public String IE;
    //广告版位ID
    public int EF;
    //新的上报参数集合，上报点，上报类型
    public EventMonitor EM;
    //新的中链广告中的exposure字段
    public PressFlowDot DOT;
    //下面为中链广告新字段
    public String VID;
    public String VQT;
    public String TI;
    //保存了左下文字广告的二跳落地页地址
    public String DESC;
    public String TX;
    public int CB;
    public String cdnUrl;

    public int LC;
    public String SC;

    //原有关闭广告图片点击事件
    public String SUB_RS;

    public int MK;

    // 新增贴片关闭按钮相关内容，包括位置，宽高，图片资源等（挂片形式除外）
    public SceneStyleInfo LOT;

    //插贴片类型上报序列号
    public String SEQ;
    //挂片播放版位
    public ArrayList<AdvInfo> VIRVAL;
    //插贴片广告ID
    public String IMPID;

    public String SHOWID;
    public String CNAME;
    public AppInfo APPINFO;
    public int W;
    public int H;
    //贴片广告位ID
    public int LAY;
    public String VS;
    public String DSPNAME;

    public String THU;//贴片广告封面图
    public String MD;//贴片广告标题

    public Map<String, String> mExtend;

    public AdvInfo() {
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them; one mismatch shifts every later
     * read onto the wrong value. Lists written by writeList come back through readArrayList, and a
     * list written as null is read back as null.
     */
    public AdvInfo(Parcel parcel) {
        RS = parcel.readString();
        FP = parcel.readString();
        LU = parcel.readString();
        RST = parcel.readString();
        VDT = parcel.readString();
        AT = parcel.readString();
        SU = parcel.readArrayList(Stat.class.getClassLoader());
        SUS = parcel.readArrayList(Stat.class.getClassLoader());
        SUE = parcel.readArrayList(Stat.class.getClassLoader());
        CUM = parcel.readArrayList(Stat.class.getClassLoader());
        SHU = parcel.readArrayList(Stat.class.getClassLoader());
        DUS = parcel.readArrayList(Stat.class.getClassLoader());
        DUE = parcel.readArrayList(Stat.class.getClassLoader());
        SUP = parcel.readArrayList(Stat.class.getClassLoader());
        SUR = parcel.readArrayList(Stat.class.getClassLoader());
        CU = parcel.readString();
        AL = parcel.readInt();
        SDKID = parcel.readInt();
        CUF = parcel.readInt();
        BRS = parcel.readString();
        CUU = parcel.readString();
        PST = parcel.readInt();
        IE = parcel.readString();
        EF = parcel.readInt();
        EM = parcel.readParcelable(EventMonitor.class.getClassLoader());
        DOT = parcel.readParcelable(EventMonitor.class.getClassLoader());
        VID = parcel.readString();
        VQT = parcel.readString();
        TI = parcel.readString();
        DESC = parcel.readString();
        TX = parcel.readString();
        CB = parcel.readInt();
        cdnUrl = parcel.readString();
        LC = parcel.readInt();
        SC = parcel.readString();
        LOT = parcel.readParcelable(SceneStyleInfo.class.getClassLoader());
        SEQ = parcel.readString();
        // VIRVAL holds nested AdvInfo entries, so this read rebuilds each element through this
        // class's CREATOR again.
        VIRVAL = parcel.readArrayList(AdvInfo.class.getClassLoader());
        MK = parcel.readInt();
        SHOWID = parcel.readString();
        CNAME = parcel.readString();
        W = parcel.readInt();
        H = parcel.readInt();
        DSPNAME = parcel.readString();
        LAY = parcel.readInt();
        VS = parcel.readString();
        IMPID = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RS);
        dest.writeString(FP);
        dest.writeString(LU);
        dest.writeString(RST);
        dest.writeString(VDT);
        dest.writeString(AT);
        dest.writeList(SU);
        dest.writeList(SUS);
        dest.writeList(SUE);
        dest.writeList(CUM);
        dest.writeList(SHU);
        dest.writeList(DUS);
        dest.writeList(DUE);
        dest.writeList(SUP);
        dest.writeList(SUR);
        dest.writeString(CU);
        dest.writeInt(AL);
        dest.writeInt(SDKID);
        dest.writeInt(CUF);
        dest.writeString(BRS);
        dest.writeString(CUU);
        dest.writeInt(PST);
        dest.writeString(IE);
        dest.writeInt(EF);
        // writeParcelable stores the class name ahead of the object, so a null EM, DOT or LOT is
        // written as null and read back as null.
        dest.writeParcelable(EM, 1);
        dest.writeParcelable(DOT, 1);
        dest.writeString(VID);
        dest.writeString(VQT);
        dest.writeString(TI);
        dest.writeString(DESC);
        dest.writeString(TX);
        dest.writeInt(CB);
        dest.writeString(cdnUrl);
        dest.writeInt(LC);
        dest.writeString(SC);
        dest.writeParcelable(LOT, 1);
        dest.writeString(SEQ);
        dest.writeList(VIRVAL);
        dest.writeInt(MK);
        dest.writeString(SHOWID);
        dest.writeString(CNAME);
        dest.writeInt(W);
        dest.writeInt(H);
        dest.writeString(DSPNAME);
        dest.writeInt(LAY);
        dest.writeString(VS);
        dest.writeString(IMPID);
    }

    @Override
    public String toString() {
        // Shows only POSITION, RS, VID, CUF and the deep-link flag, which keeps log lines short.
        return "{AdvInfo: POSITION = " + POSITION + ",RS = " + RS + ",VID = " + VID + ",CUF = " + CUF +",deep = " +mDeepLinkForwardSucceed +"}";
    }

    /**
     * True only when SUS is non-null and has at least one entry, so callers need no separate null
     * check.
     */
    public boolean containsSUS() {
        return SUS != null && SUS.size() > 0;
    }
    //针对贴片广告，安装包检测使用
    public String getPackageName() {
        // Returns APPINFO's package name, or an empty string when APPINFO or its packageName is
        // null, so callers never get null.
        if (APPINFO != null && APPINFO.packageName != null) {
            return APPINFO.packageName;
        }
        return "";
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray supplies typed arrays when whole
     * arrays are unparceled.
     */
    public static final Parcelable.Creator<AdvInfo> CREATOR = new Creator<AdvInfo>() {
        @Override
        public AdvInfo createFromParcel(Parcel source) {
            return new AdvInfo(source);
        }

        @Override
        public AdvInfo[] newArray(int size) {
            return new AdvInfo[size];
        }
    };
}
