/*
 * Protobuf message metadata. It holds the default message instance, the info string and its object
 * table, and it decodes a flags number from the start of the info string. getSyntax and isProto2
 * both read bit 1 of that number.
 */
package app.core;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

public final class MessageInfoImpl
    implements MessageInfo
{
    @Override
    public boolean isProto2() {
        // Bit value 1 of flags, the bit getSyntax reads.
        return (this.flags & 1) == 1;
    }

    @Override
    public MessageLite getDefaultInstance() {
        return this.rawMessage;
    }

    @Override
    public int getSyntax() {
        return (this.flags & 1) != 1 ? 2 : 1;
    }

    public final MessageLite rawMessage;
    public final int flags;
    public final String infoString;
    public final Object[] objects;

    public MessageInfoImpl(GeneratedMessageLite defaultInstance, String info, Object[] objects) {
        this.rawMessage = defaultInstance;
        this.infoString = info;
        this.objects = objects;
        // An empty info string throws StringIndexOutOfBoundsException here.
        char firstChar = info.charAt(0);
        if (firstChar < 0xD800) {
            // Single char flag.
            flags = firstChar;
        } else {
            // Each char from 0xD800 up adds its low 13 bits, lowest group first, and the first
            // char below 0xD800 supplies the top bits. For example, 0xE005 followed by 0x0002
            // gives 5 | (2 << 13) = 16389.
            int result = firstChar & 0x1FFF;
            int shift = 13;
            int index = 1;
            while (true) {
                // Read further chars of the flag while they lie in the surrogate range
                char c;
                int nextIndex = index + 1;
                c = info.charAt(index);
                if (c >= 0xD800) {
                    result |= (c & 0x1FFF) << shift;
                    shift += 13;
                    index = nextIndex;
                } else {
                    flags = result | (c << shift);
                    break;
                }
            }
        }
    }

    public Object[] getObjects() {
        return objects;
    }

    public String getInfoString() {
        return infoString;
    }
}
