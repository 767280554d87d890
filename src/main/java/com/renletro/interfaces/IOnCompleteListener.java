package com.renletro.interfaces;

public interface IOnCompleteListener {
    void onCompletion(Object obj);
    void onError();
}
