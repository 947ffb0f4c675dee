// Stand-in for the support library's LinearLayoutManager, written for this app: tells the
// RecyclerView stand-in to show one item per row, top to bottom.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
