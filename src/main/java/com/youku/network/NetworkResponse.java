/*
 * Carries the outcome of one request: transport fields such as status code, body bytes and
 * headers, an optional MtopResponse, and an internal error code. isSuccess defers to the
 * MtopResponse when present, otherwise combining the error code check with the status code.
 */
package com.youku.network;

import anetwork.channel.statist.StatisticData;

import com.youku.network.config.ErrorCodeChecker;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class NetworkResponse {
    private int ykErrorCode;
    private String ykErrorMsg;
    private Throwable error;
    private int responseCode;
    private String desc;
    private byte[] bytedata;
    private Map<String, List<String>> connHeadFields;
    private StatisticData statisticData;
    private MtopResponse mtopResponse;

    public NetworkResponse() {
        this.ykErrorCode = 0;
        // -1 marks that no status code was received; isSuccess needs a positive one.
        this.responseCode = -1;
    }

    public static NetworkResponse create() {
        return new NetworkResponse();
    }

    public int getYkErrorCode() {
        // A negative internal code takes priority; otherwise the status code is reported. E.g.
        // ykErrorCode -3 with responseCode 200 returns -3, while ykErrorCode 0 returns 200.
        if (this.ykErrorCode < 0) {
            return this.ykErrorCode;
        }
        return this.responseCode;
    }

    public boolean hasMtopResponse() {
        return this.mtopResponse != null;
    }

    public void setYkErrorCode(int value) {
        this.ykErrorCode = value;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public void setResponseCode(int value) {
        this.responseCode = value;
    }

    public void setDesc(String value) {
        this.desc = value;
    }

    public byte[] getBytedata() {
        return this.bytedata;
    }

    public void setBytedata(byte[] value) {
        this.bytedata = value;
    }

    public Map<String, List<String>> getConnHeadFields() {
        return this.connHeadFields;
    }

    public void setConnHeadFields(Map<String, List<String>> value) {
        this.connHeadFields = value;
    }

    public void setError(Throwable throwable) {
        this.error = throwable;
    }

    public StatisticData getStatisticData() {
        return this.statisticData;
    }

    public void setStatisticData(StatisticData statisticData) {
        this.statisticData = statisticData;
    }

    public boolean isSuccess() {
        if (this.hasMtopResponse()) {
            return this.mtopResponse.isApiSuccess();
        }
        // Without an MtopResponse, success needs a code ErrorCodeChecker does not flag and a
        // positive status; a fresh instance, with status -1, is never successful.
        return !ErrorCodeChecker.isErrorCode(this.ykErrorCode) && this.responseCode > 0;
    }

    public MtopResponse getMtopResponse() {
        return this.mtopResponse;
    }

    public void setMtopResponse(MtopResponse response) {
        this.mtopResponse = response;
    }

    @Override
    public String toString() {
        // The body is decoded with the platform default charset; mtopResponse is left out of the
        // output.
        return "YKResponse{" + "ykErrorCode=" + this.ykErrorCode + ", ykErrorMsg='" + this.ykErrorMsg + '\'' + ", error=" + this.error + ", responseCode=" + this.responseCode + ", desc='" + this.desc + '\'' + ", bytedata=" + ((this.bytedata == null) ? "Null" : new String(this.bytedata)) + ", connHeadFields=" + this.connHeadFields + ", statisticData=" + this.statisticData + '}';
    }
}
