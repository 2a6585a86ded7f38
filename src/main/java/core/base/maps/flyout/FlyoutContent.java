package core.base.maps.flyout;

/**
 * Flyout content of the core.base screens. BasicMapScreen shows it through its own
 * showFlyoutContent, which a screen of that naming may override.
 */
public abstract class FlyoutContent extends app.core.maps.flyout.FlyoutContent {
}
