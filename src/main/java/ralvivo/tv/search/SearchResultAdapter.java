/*
 * Builds the search screen as a vertical list of rows, one per SearchResultGroup, and creates a
 * SearchSection for each row as it binds, choosing the kind by group.type: 3 keyboard, 0 movies, 1
 * apps, 2 channels. Sections are kept by adapter position, so focusFirst and focusLast forward to
 * the section at position 0. Each section learns its row index and the last row index, which
 * SearchSection.onKey uses for up, down and back keys. Only the keyboard section is announced
 * through sectionListener.
 */
package ralvivo.tv.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;

import java.util.ArrayList;
import java.util.HashMap;

import mn.ralvivo.tv.callback.KeyCallback;
import mn.ralvivo.tv.util.ViewUtil;

public final class SearchResultAdapter extends RecyclerView.Adapter {

    /**
     * Keyed by adapter position; rebinding a position replaces the section stored before.
     */
    private HashMap<Integer, SearchSection> sections;

    ArrayList<XMSearchActivity.SearchResultGroup> data;

    private Activity activity;

    private Context context;

    /** Хяналтын түлхүүр дамжуулах үйлчилгээ */
    private KeyCallback keyListener;

    /**
     * Not assigned in this class; while it is null the keyboard row is built without any notice.
     */
    SectionListener sectionListener;

    private SearchQueryListener queryListener;

    @SuppressLint("UseSparseArrays")
    public SearchResultAdapter(Activity activity, Context context, ArrayList<XMSearchActivity.SearchResultGroup> data, KeyCallback keyListener, SearchQueryListener queryListener) {

        this.activity = activity;
        this.context = context;

        this.data = data;
        sections = new HashMap<>();
        this.keyListener = keyListener;
        this.queryListener = queryListener;
    }

    public final void focusFirst() {
        // No row has been bound yet, so there is no section to focus.
        if (sections.size() <= 0) {
            return;
        }
        sections.get(0).focusFirst();
    }

    public final void setData(ArrayList<XMSearchActivity.SearchResultGroup> data) {

        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        // The old list is emptied before the reference is swapped to the new one.
        this.data.clear();
        this.data = data;


        // Hides sections at keys 1 up to one less than the map size and leaves position 0 as is;
        // with three sections stored, keys 1 and 2 are hidden.
        for(int i = 1 ; i < sections.entrySet().size() ; i++) {
            sections.get(i).hide();
        }
    }

    public final void focusLast() {
        if (sections.size() <= 0) {
            return;
        }
        sections.get(0).focusLast();
    }

    @Override
    public final int getItemCount() {
        // The row count follows data directly, one row per group.
        return data.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;


        XMSearchActivity.SearchResultGroup group = data.get(pos);
        String title = group.title;


        viewHolder.title.setText(title);
        ViewUtil.show(viewHolder.title);


        SearchSection section = null;


        // Each bind creates a fresh section and runs its setup on the holder's matching container
        // view.
        if(group.type == 3) {
            ViewUtil.hide(viewHolder.title);
            section = new KeyboardSection(activity, context, viewHolder.keyboardView, group, keyListener, queryListener);
            section.setup();
            if(sectionListener != null) {
                sectionListener.onSectionReady(section);
            }
        }
        else if (group.type == 0) {

            // Only the movies row gets extra top padding on its title, the dp_65 dimension,
            // keeping the other three paddings.
            viewHolder.title.setPadding(
                    viewHolder.title.getPaddingStart(),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_65),
                    viewHolder.title.getPaddingEnd(),
                    viewHolder.title.getPaddingBottom()
            );
            section = new MoviesSection(activity, context, viewHolder.moviesView, group, keyListener);
            section.setup();
        }
        else if (group.type == 1) {
            section = new AppsSection(activity, context, viewHolder.appsView, group, keyListener);
            section.setup();
        } else if(group.type == 2) {
            section = new ChannelSection(activity, context, viewHolder.channelView, group, keyListener);
            section.setup();
        }

        // Groups of any other type get no section and nothing is stored.
        if (section != null) {
            // Example: with four groups, the row at position 2 gets index 2 and lastIndex 3;
            // SearchSection.onKey hands up at index 1 to the key callback and shakes on down when
            // index equals lastIndex.
            section.setPosition(pos, data.size()-1);
            sections.put(pos, section);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets layout params that
        // fit the list.
        View item = LayoutInflater.from(context).inflate(R.layout.activity_search_layout, parent, false);
        return new ItemViewHolder(item);
    }

    /**
     * Each row layout holds all four containers; the bound group's type decides which one its
     * section fills.
     */
    final class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        private View keyboardView;
        private View moviesView; // 0
        private View appsView; // 1
        private View channelView; // 2

        public ItemViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.search_item_title);
            keyboardView = itemView.findViewById(R.id.search_item_keyboard);

            moviesView = itemView.findViewById(R.id.search_item_movies); // 0
            appsView = itemView.findViewById(R.id.search_item_apps); // 1
            channelView = itemView.findViewById(R.id.search_item_channel); // 2
        }
    }

    public interface SectionListener {
        public void onSectionReady(SearchSection keyboard);
    }
}
