/*
 * Base for small list dialogs. The constructor creates a Dialog from the lvdialog layout, and the
 * subclass then calls init, which gets the rows from createItems and binds them to the layout's
 * ListView through an adapter. Every row's image, title and description use this object as click
 * listener and carry the row index as a tag, so subclasses read (Integer) v.getTag() in onClick to
 * know which row was tapped.
 */
package com.velnorix.glowpuzzle.android.ui.quitdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorix.glowpuzzle.R;

import java.util.ArrayList;

public  abstract class ListViewDialog implements View.OnClickListener {
	Dialog dialog = null;
	ListView list = null;
	EfficientAdapter adapter = null;
	View.OnClickListener onClickListener = null;
	ArrayList<ItemData> items = null;
	
	public ListViewDialog(Context context, String message){
		// Kept as a field so the inner adapter can attach this dialog to each row's views.
		onClickListener = this;		
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.lvdialog);
		dialog.setTitle(message);
	}
	
	/**
	 * Not called from the constructor, because subclass createItems methods read fields the
	 * subclass sets only after super returns; each subclass calls it last in its own constructor.
	 */
	protected void init(Context context){		
		createItems();
		list = (ListView)dialog.findViewById(R.id.list);
		adapter = new EfficientAdapter(context, items);
		list.setAdapter(adapter);
	}
	
	public  abstract void  createItems();
	public void show(){
		dialog.show();
	}
	
	
	private class ViewHolder {
	    ImageView image;
	    TextView title;
	    TextView description;
	  }
	
	public class ItemData {
		  String title;
		  String description;
		  /**
		   * -1 means no image; getView hides the icon view in that case.
		   */
		  int imageId = -1;
		  public ItemData(String title, String description, int imageId)
		  {
		    this.title = title;
		    this.description = description;
		    this.imageId=imageId;
		  }
		}
	
	private class EfficientAdapter extends BaseAdapter {
		Context context = null;
		  private LayoutInflater mInflater;
		  private ArrayList<ItemData> mItems;
		  
		  public EfficientAdapter(Context context, ArrayList<ItemData> items) {		    
			this.context = context;  
		    mInflater = LayoutInflater.from(context);
		    mItems = items;
		  }
		  
		  @Override
		  public int getCount() {
		    return mItems.size();
		  }

		  @Override
		  public ItemData getItem(int position) {
		    return mItems.get(position);
		  }

		  @Override
		  public long getItemId(int position) {
		    return position;
		  }

		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder holder = null;
		    
		    // A row is inflated only when there is no view to recycle, and its child views are
		    // kept in a ViewHolder tag so reused rows skip findViewById.
		    if (convertView == null) {
		      convertView = mInflater.inflate(R.layout.lvdialog_item, null);
		      holder = new ViewHolder();
		      holder.title = (TextView) convertView.findViewById(R.id.lviTitle);
		      holder.description = (TextView) convertView.findViewById(R.id.lviDescription);
		      holder.image = (ImageView) convertView.findViewById(R.id.lviImage);
		      
		      holder.title.setOnClickListener(onClickListener);
			  holder.description.setOnClickListener(onClickListener);
			  holder.image.setOnClickListener(onClickListener);
			  		      
		      convertView.setTag(holder);
		    } else {
		      holder = (ViewHolder) convertView.getTag();
		    }

		    // Tags are rewritten on every bind, because a recycled row may have shown another
		    // position before.
		    holder.image.setTag(position);
		    holder.title.setTag(position);
			holder.description.setTag(position);
			
		    ItemData item = mItems.get(position);
		    holder.title.setText(Html.fromHtml(item.title));
		    holder.description.setText(Html.fromHtml(item.description));
		    
		    if(item.imageId!=-1){
		    	@SuppressWarnings("deprecation")
				Drawable drawable = context.getResources().getDrawable(item.imageId);		    
		    	holder.image.setImageDrawable(drawable);
		    }else{
		    	holder.image.setVisibility(View.GONE);
		    }
		    		    
		    // An empty or null description hides its view, so the row shows only the title and
		    // image.
		    if(item.description!=null && !item.description.equals("")){
		    	holder.description.setVisibility(View.VISIBLE);
		    }else{
		    	holder.description.setVisibility(View.GONE);
		    }
			    
		    // Lets links in the HTML-parsed description respond to taps.
		    holder.description.setMovementMethod(LinkMovementMethod.getInstance());
		    
		    return convertView;
		  }

		  
		}
}
