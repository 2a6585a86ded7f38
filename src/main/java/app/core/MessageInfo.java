package app.core;

import com.google.protobuf.MessageLite;

/** What is known of a message type from its compact info string. */
public interface MessageInfo {
    boolean isProto2();

    MessageLite getDefaultInstance();

    /** 1 for proto2, 2 for proto3. */
    int getSyntax();
}
