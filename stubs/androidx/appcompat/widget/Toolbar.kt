// Stand-in for AppCompat's Toolbar: only its expanded-action-view presenter and that presenter's expanded item.
package androidx.appcompat.widget

import android.view.MenuItem

class Toolbar {
    var expandedMenuPresenter: Presenter? = null

    class Presenter(var expandedItem: MenuItem?)
}
