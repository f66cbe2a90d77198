// A stand-in in stubs/ for the Hyphenate (Easemob) chat SDK: a message's body.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
