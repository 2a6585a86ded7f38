package app.core;

/** Base of the app's UI models. */
public class UiModelBase {
}
