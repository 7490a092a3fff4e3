/*
 * Builds the rows of the section list. Each row shows an icon, a section label, the title and a
 * status line, all chosen by the TestItem's section id. Section 2's status reads the stored best
 * score each time the row is bound.
 */
package com.alrizo.tmtlite2.presentation;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrizo.tmtlite2.R;
import com.alrizo.tmtlite2.application.AppUtils;
import com.alrizo.tmtlite2.application.SettingsManager;

import java.util.ArrayList;

public final class SectionListAdapter extends ArrayAdapter
{
  private Context context;
  private ArrayList items;
  public SectionListAdapter(Context context, ArrayList items)
  {
    super(context, R.layout.item, items);
    this.context = context;
    this.items = items;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    RelativeLayout layout;
    // A new row inflates R.layout.item into a fresh RelativeLayout. A recycled view is cast
    // directly, so convertView must be a row made by this method.
    if (convertView == null)
    {
      layout = new RelativeLayout(getContext());
      ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item, layout, true);
    }
    else
    {
      layout = (RelativeLayout)convertView;
    }

    TestItem testItem = (TestItem)items.get(position);
    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/marker.ttf");

    ImageView imageView = (ImageView)layout.findViewById(R.id.item_img);
    Drawable drawable = null;
    // If loading the icon throws NullPointerException, the drawable stays null and the row's
    // background is cleared instead of keeping the one from its earlier use.
    try
    {
      drawable = AppUtils.loadDrawable(testItem.getIconName());
    }
    catch (NullPointerException npe)
    {
    }
    imageView.setBackgroundDrawable(drawable);

    TextView sectionView = (TextView)layout.findViewById(R.id.item_section);
    sectionView.setVisibility(View.VISIBLE);
    sectionView.setTypeface(typeface);
    // Ids 6 and 7 get fixed labels. Any other id reads "Section N of 5", so id 3 gives "Section 3
    // of 5".
    if (testItem.getSectionId() == 6)
    {
      sectionView.setText("Animated Short");
    }
    else if (testItem.getSectionId() == 7)
    {
      sectionView.setText("For updates, hints, videos and more");
    }
    else
    {
      sectionView.setText("Section " + testItem.getSectionId() + " of 5");
    }

    TextView titleView = (TextView)layout.findViewById(R.id.item_title);
    titleView.setTypeface(typeface);
    titleView.setText(testItem.getTitle());

    TextView completeView = (TextView)layout.findViewById(R.id.item_complete);
    completeView.setTypeface(typeface);
    
    // Ids 1, 6 and 7 get fixed calls to action and id 2 shows its score. Every other id, such as
    // 3, 4 or 5, shows "Locked".
    if (testItem.getSectionId() == 1)
    {
      completeView.setText("Download now!");
      completeView.setTextColor(layout.getResources().getColor(R.color.color11));
    }
    else if (testItem.getSectionId() == 6)
    {
      completeView.setText("Watch now!");
      completeView.setTextColor(layout.getResources().getColor(R.color.color11));
    }
    else if (testItem.getSectionId() == 7)
    {
      completeView.setText("Touch here!");
      completeView.setTextColor(layout.getResources().getColor(R.color.color12));
    }
    else if (testItem.getSectionId() == 2)
    {
      float score = SettingsManager.getInstance().getScore(testItem.getSectionId());
      // A score of 12.5 gives "Best Time: 12.5" in color9. A score of 0 gives "Play Now! No Score
      // Yet" in color3.
      completeView.setText(score > 0.0F ? "Best Time: "+score : "Play Now! No Score Yet");
      completeView.setTextColor(score > 0.0F ? layout.getResources().getColor(R.color.color9) : layout.getResources().getColor(R.color.color3));
    }
    else
    {
      completeView.setText("Locked");
      completeView.setTextColor(layout.getResources().getColor(R.color.color10));
    }

    return layout;
  }
}
