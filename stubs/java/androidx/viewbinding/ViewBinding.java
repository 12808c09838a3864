// Stand-in for androidx.databinding:viewbinding (the ViewBinding interface of the Android Gradle plugin's view
// binding), which no registry reachable here serves: the type that the bindings implement and that
// viewbindingpropertydelegate binds.
package androidx.viewbinding;

import android.view.View;

/** A binding of one layout: the root view of the tree it was bound to. */
public interface ViewBinding {
    View getRoot();
}
