/*
 * Concrete subclass of UiModelBase that adds no members of its own.
 */
package app.core;

public class UiBaseModel extends UiModelBase {
}
