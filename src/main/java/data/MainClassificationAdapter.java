/*
 * Binds the home category entries to icon-and-name rows, loading each icon with Glide and using
 * the default shop picture as placeholder and error image. A tap reads the entry at the row's
 * tagged position. An entry with a link opens WebviewActivity with the url extra, and the others
 * open WaimaiActivity with the id and name extras. setData replaces the entries and the text
 * colour together and redraws.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AdvBean;

import com.bumptech.glide.Glide;
import com.milera.m6wmr.R;
import com.milera.m6wmr.WaimaiActivity;
import com.milera.m6wmr.WebviewActivity;

import java.util.List;

import myapp.MyApp;

/**
 * The home category icons. A category with a link opens it in the web view; the others open the
 * shop list of their shop type (the category's param).
 */
public class MainClassificationAdapter extends RecyclerView.Adapter<MainClassificationAdapter.ViewHolder> {
    private Context context;
    private List<AdvBean> list;
    private MyApp myApp;
    /**
     * Empty by default, which keeps the layout's own name colour. Only a value starting with # is
     * ever applied.
     */
    private String textColor = "";

    public MainClassificationAdapter(Context context, List<AdvBean> list, MyApp myApp) {
        this.context = context;
        this.list = list;
        this.myApp = myApp;
    }

    public void setData(List<AdvBean> list, String textColor) {
        this.list = list;
        this.textColor = textColor;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_main_classification, parent, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read at click time, so after setData it indexes the new list.
                AdvBean bean = list.get((int) v.getTag());
                Intent intent = new Intent();
                // For example, link "" opens the shop list with id set to the entry's param and
                // name to its name. Any other link opens the web view on that link.
                if (!bean.GetLink().equals("")) {
                    intent.setClass(context, WebviewActivity.class);
                    intent.putExtra("url", bean.GetLink());
                } else {
                    intent.setClass(context, WaimaiActivity.class);
                    intent.putExtra("id", bean.GetParam());
                    intent.putExtra("name", bean.GetName());
                }
                context.startActivity(intent);
            }
        });
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AdvBean bean = list.get(position);
        // The default shop picture shows while the icon loads and stays if loading fails.
        Glide.with(context).load(bean.GetImg())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .into(holder.icon);
        holder.name.setText(bean.GetName());
        // For example, "#333333" is parsed and applied, while "" or null leaves the current name
        // colour.
        if (textColor != null && textColor.startsWith("#")) {
            holder.name.setTextColor(Color.parseColor(textColor));
        }
        // Rewritten on every bind so a recycled row reports its new position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list != null ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.imv_classification_item);
            name = (TextView) itemView.findViewById(R.id.tv_classification_item);
        }
    }
}
