/*
 * Message info lookup for generated protobuf classes. The shared instance accepts only
 * GeneratedMessage subtypes, and it gets their info by having the default instance run
 * BUILD_MESSAGE_INFO.
 */
package app.core;

public final class MessageInfoFactory
    implements MessageFactory
{
    public static final MessageInfoFactory instance = new MessageInfoFactory();

    @Override
    public boolean isSupported(Class<?> messageType) {
        return GeneratedMessage.class.isAssignableFrom(messageType);
    }

    @Override
    public MessageInfo messageInfoFor(Class<?> messageType) {
        if (!GeneratedMessage.class.isAssignableFrom(messageType)) {
            throw new IllegalArgumentException("Unsupported message type: " + messageType.getName());
        }

        // Any exception from the lookup is rethrown as a RuntimeException that carries the class
        // name and the cause.
        try {
            Class<? extends GeneratedMessage> generatedMessageClass =
                    messageType.asSubclass(GeneratedMessage.class);
            return (MessageInfo) GeneratedMessage.getDefaultInstance(generatedMessageClass)
                    .dynamicMethod(GeneratedMessage.MethodToInvoke.BUILD_MESSAGE_INFO);
        } catch (Exception e) {
            throw new RuntimeException("Unable to get message info for " + messageType.getName(), e);
        }
    }
}
