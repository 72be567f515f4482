// Stand-in for AppCompat's Toolbar: only J, the expanded-action-view presenter, and its expanded item.
package androidx.appcompat.widget

import android.view.MenuItem

class Toolbar {
    var J: Presenter? = null

    class Presenter(var expandedItem: MenuItem?)
}
