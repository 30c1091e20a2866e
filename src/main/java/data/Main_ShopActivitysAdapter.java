/*
 * Supplies a list widget with one row per promotion entry, showing its image and name. Rows are
 * recycled through the MyHolder kept in the view's tag. Images are fetched with the application's
 * shared image loader from the web config base plus each entry's migurl.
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

import com.milera.m6wmr.R;

import java.util.List;

import myapp.MyApp;

public class Main_ShopActivitysAdapter extends BaseAdapter {
   private Context context;
   private LayoutInflater inflater;
   private MyApp myApp;
   private List<ShopdetActivityBean> activityBeans;
   public List<ShopdetActivityBean> getActivityBeans() {
      return activityBeans;
   }

   /**
    * Only swaps the reference; the caller must call notifyDataSetChanged for the widget to redraw.
    */
   public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
      this.activityBeans = activityBeans;
   }

   public Main_ShopActivitysAdapter(Context context,List<ShopdetActivityBean> activityBeans){
       this.context=context;
       inflater= LayoutInflater.from(context);
       this.activityBeans=activityBeans;
       // The application context must be a MyApp, or this cast throws.
       myApp= (MyApp) this.context.getApplicationContext();
   }
   @Override
   public int getCount() {
      // The list must be non-null.
      return activityBeans.size();
   }

   @Override
   public Object getItem(int position) {
      return activityBeans.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      MyHolder holder=null;
      if(convertView==null){
         holder=new MyHolder();
         convertView=inflater.inflate(R.layout.item_main_shopactivity,null);
         holder.img= (ImageView) convertView.findViewById(R.id.img);
         holder.name= (TextView) convertView.findViewById(R.id.name);
         convertView.setTag(holder);
      }else {
         holder= (MyHolder) convertView.getTag();
      }
      myApp.imageLoader.displayImage(myApp.getWebConfig() + activityBeans.get(position).getMigurl(), holder.img, MyApp.getDefaultOptions());

      holder.name.setText(activityBeans.get(position).getName());
      return convertView;
   }

   public static class MyHolder{
      ImageView img;
      TextView name;
   }
}
