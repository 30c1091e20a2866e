/*
 * Supplies one row per promotion entry, with an image and a name, using item_main_shopactivity2.
 * The constructor configures the process-wide image-loader singleton and keeps a reference to it.
 * getView recycles rows through the MyHolder stored in the view's tag, then picks how to form each
 * entry's image URL.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.milera.m6wmr.R;

import java.util.List;

import myapp.MyApp;
import myapp.Mylog;

public class Main_ShopActivitysAdapter2 extends BaseAdapter {
   private Context context;
   public ImageLoader imageLoader;
   private MyApp myApp;
   private List<ShopdetActivityBean> activityBeans;

   public List<ShopdetActivityBean> getActivityBeans() {
      return activityBeans;
   }

   public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
      this.activityBeans = activityBeans;
   }

   public Main_ShopActivitysAdapter2(Context context, List<ShopdetActivityBean> activityBeans) {
      this.context = context;
      this.activityBeans = activityBeans;
      myApp = (MyApp) this.context.getApplicationContext();
      // Loader configuration: thread priority 3, one cached size per image in memory, MD5-hashed
      // disk cache file names, and last-in-first-out task order so the newest requests load first.
      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
            context).threadPriority(3)
            .denyCacheImageMultipleSizesInMemory()
            .diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 用MD5生成缓存文件名
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .build();
      // init acts on the process-wide singleton, so each adapter built here passes its
      // configuration to the same instance that getInstance returns everywhere.
      ImageLoader.getInstance().init(config);
      imageLoader = ImageLoader.getInstance();
      // Logs the starting entry count, treating a null list as 0.
      Mylog.e("xxxx", "dododododod" + (activityBeans == null ? 0 : activityBeans.size()));
   }

   @Override
   public int getCount() {
      // A null list counts as empty; getItem and getView still index the list directly.
      return activityBeans == null ? 0 : activityBeans.size();
   }

   @Override
   public Object getItem(int position) {
      return activityBeans.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   /**
    * Each entry's migurl and name are read on every call; migurl must be non-null because contains
    * and equals are called on it.
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      MyHolder holder = null;
      if (convertView == null) {
         holder = new MyHolder();
         // Inflated against the parent without attaching, so the parent's layout params apply to
         // the row.
         convertView = LayoutInflater.from(context).inflate(R.layout.item_main_shopactivity2, parent, false);
         holder.img = (ImageView) convertView.findViewById(R.id.img);
         holder.name = (TextView) convertView.findViewById(R.id.name);
         Mylog.e("xxxx", "dododododod" + position);
         convertView.setTag(holder);
      } else {
         holder = (MyHolder) convertView.getTag();
      }
      // URLs containing "://" are used as-is, empty ones show the empty-URL image (ending an
      // earlier row's load), and anything else is prefixed with the web config.
      if (activityBeans.get(position).getMigurl().contains("://")) {
         imageLoader.displayImage(activityBeans.get(position).getMigurl(), holder.img, MyApp.getDefaultOptions());
      } else if (!activityBeans.get(position).getMigurl().equals("")) {
         imageLoader.displayImage(myApp.getWebConfig() + activityBeans.get(position).getMigurl(), holder.img, MyApp.getDefaultOptions());
      } else {
         imageLoader.displayImage("", holder.img, MyApp.getDefaultOptions());
      }

      holder.name.setText(activityBeans.get(position).getName());
      return convertView;
   }

   public static class MyHolder {
      ImageView img;
      TextView name;
   }
}
