/*
 * An unanswered request returns this with code 404 and a null body; EventBus.response sets 200 and
 * the body.
 */
package com.youku.kubus;

/**
 * The answer a subscriber gives to a request event; code 200 means answered.
 */
public class Response {
    public int code = 404;
    public Object body;
}
