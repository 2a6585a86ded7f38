/*
 * Asks a message, cast to LiteMessage, for a new mutable instance via NEW_MUTABLE_INSTANCE.
 */
package app.core;

public final class NewInstanceFactory implements InstanceFactory {
    @Override
    public final Object newInstance(AbstractMessage message) {
        return ((LiteMessage) message).invokeOperation(LiteMessage.Operation.NEW_MUTABLE_INSTANCE);
    }
}
