/*
 * Immutable value holding whether navigation has started plus the current section and stop
 * indices, with field-wise equality, a matching hash and a readable string form.
 */
package app.core;

public final class NavigationProgress {
    public final int currentSection;
    public final int currentStop;
    public final boolean started;

    public NavigationProgress(boolean z, int i, int i2) {
        this.started = z;
        this.currentSection = i;
        this.currentStop = i2;
    }

    @Override
    public final String toString() {
        StringBuilder sb = TextBuilders.start("NavigationProgress(started=");
        sb.append(this.started);
        sb.append(", currentSection=");
        sb.append(this.currentSection);
        sb.append(", currentStop=");
        return DataClassHelpers.appendLast(sb,
                this.currentStop,
                ')');
    }

    @Override
    public final int hashCode() {
        // started enters the hash as 1 or 0 and is mixed with currentSection before currentStop is
        // added, so objects equal by equals hash equally.
        int i = this.started ? 1 : 0;
        return Integer.hashCode(this.currentStop) + DataClassHelpers.mixHash(this.currentSection,
                i * 31,
                31);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NavigationProgress)) {
            return false;
        }

        NavigationProgress navigationProgress = (NavigationProgress) obj;
        // Fields are compared in declaration order and the first mismatch makes the result false.
        if (this.started != navigationProgress.started) {
            z = false;
        } else if (this.currentSection != navigationProgress.currentSection) {
            z = false;
        } else if (this.currentStop != navigationProgress.currentStop) {
            z = false;
        }
        return z;
    }
}
