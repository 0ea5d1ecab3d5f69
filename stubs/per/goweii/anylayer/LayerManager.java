// Stand-in for the AnyLayer dialog library: holder of the content animation contract.
package per.goweii.anylayer;

import android.animation.Animator;
import android.view.View;

public final class LayerManager {
    private LayerManager() {}

    /** Supplies the enter and exit animators for a layer's content view. */
    public interface IAnim {
        Animator inAnim(View target);

        Animator outAnim(View target);
    }
}
