// Stand-in for androidx.databinding:viewbinding (not on Maven Central): the interface that colorpickerview's dialog binding implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
