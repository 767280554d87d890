// Stand-in for the Hyphenate chat SDK's EMMessageBody: the base of message bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
