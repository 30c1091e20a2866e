/*
 * Flattens the categories passed under "right" into one row list: each category's index, then its
 * goods. A parallel list records the category of every row. A RecyclerView shows those rows
 * through an inner adapter with two view types, and an ItemHeaderDecoration shares the titles
 * list. On every scroll the category of the first visible row is compared with the last one
 * reported, and listener.check is called with isScroll false only when it changes. setData scrolls
 * to a row index, so it has effect only after onCreateView has built the layout manager.
 */
package test1;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodListBean;

import com.bumptech.glide.Glide;
import com.milera.m6wmr.R;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

/**
 * The right-hand list of the two-list browser: each category's name followed by its goods. When
 * scrolling brings another category to the top, the listener is told.
 */
public class SortDetailFragment extends Fragment {

    private CheckListener listener;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /** One entry a row: a category's position for its name row, or its goods. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Always the same size as rows; entry i is the category of row i, for header and goods rows
     * alike.
     */
    private final List<Integer> categoryOfRow = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Starts at -1, so the first scroll reports whatever category is on top, including category 0.
     */
    private int currentCategory = -1;

    public void setListener(CheckListener listener) {
        this.listener = listener;
    }

    /** Scrolls so that row n is at the top. */
    public void setData(int n) {
        // Before onCreateView the layout manager is null and the call does nothing.
        if (layoutManager != null) {
            // n is a row index, not a category index. Offset 0 puts the row flush with the top of
            // the list.
            layoutManager.scrollToPositionWithOffset(n, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_detail, container, false);
        // An unchecked cast of the serialized argument. The loop below then reads every category
        // and its goods from it.
        ArrayList<GoodListBean.MsgBean> categories = (ArrayList<GoodListBean.MsgBean>) getArguments().getSerializable("right");
        // With two categories holding 2 and 1 goods, rows becomes [0, g, g, 1, g] and
        // categoryOfRow becomes [0, 0, 0, 1, 1].
        for (int i = 0; i < categories.size(); i++) {
            titles.add(categories.get(i).getName());
            rows.add(i);
            categoryOfRow.add(i);
            for (GoodListBean.MsgBean.DetBean goods : categories.get(i).getDet()) {
                rows.add(goods);
                categoryOfRow.add(i);
            }
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_sort_detail);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The decoration receives the titles list filled above, so its indices match the Integer
        // header rows.
        recyclerView.addItemDecoration(new ItemHeaderDecoration(titles, getResources().getDisplayMetrics().density));
        recyclerView.setAdapter(new DetailAdapter(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int first = layoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition gives -1 when no row is shown, as with an empty
                // list; such values are skipped.
                if (first < 0 || first >= categoryOfRow.size()) {
                    return;
                }
                int category = categoryOfRow.get(first);
                // Scrolling within one category does not call the listener again.
                if (category != currentCategory) {
                    currentCategory = category;
                    if (listener != null) {
                        listener.check(category, false);
                    }
                }
            }
        });
        return view;
    }

    private class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final MyApp myApp;

        DetailAdapter(Context context) {
            this.context = context;
            this.myApp = (MyApp) context.getApplicationContext();
        }

        @Override
        public int getItemViewType(int position) {
            // Header rows are stored as Integer category indices and get type 0; goods objects get
            // type 1.
            return rows.get(position) instanceof Integer ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(context).inflate(viewType == 0 ? R.layout.item_sort_header : R.layout.item_sort_goods,
                    parent, false);
            // An anonymous holder with no fields, so binding looks its views up on every bind.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof Integer) {
                ((TextView) holder.itemView.findViewById(R.id.tv_sort_header)).setText(titles.get((Integer) row));
                return;
            }
            // The price line reads as the app's money sign, then the cost, "/", and the goods
            // attribute.
            GoodListBean.MsgBean.DetBean goods = (GoodListBean.MsgBean.DetBean) row;
            ((TextView) holder.itemView.findViewById(R.id.tv_sort_goods_name)).setText(goods.getName());
            ((TextView) holder.itemView.findViewById(R.id.tv_sort_goods_cost)).setText(
                    myApp.getMoneysign() + goods.getCost() + "/" + goods.getGoodattr());
            // The same default drawable is shown while loading and when loading fails.
            Glide.with(context).load(goods.getImg()).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop)
                    .into((ImageView) holder.itemView.findViewById(R.id.imv_sort_goods));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
