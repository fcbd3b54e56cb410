/*
 * Binds three parallel string arrays (serial, word and date) to rows of list_view_row_fh, one row
 * per entry in word. getCount follows word.length, so ser and dt_cr must be at least as long. A
 * view holder caches each row's three text views, so recycled rows skip the lookups.
 */
package ixdafen.bangla.sharada;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ListViewAdapter extends BaseAdapter{


    Activity context;
    String[] ser;
   String[] dt_cr;
    String[] word;

    /**
     * Keeps references to the arrays; note the argument order is ser, word, dt_cr.
     */
    public ListViewAdapter(Activity context, String[] ser,String[] word, String[] dt_cr) {
        this.context=context;

        this.ser=ser;
        this.dt_cr=dt_cr;
        this.word=word;

    }

    @Override
    public int getCount() {
        return word.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //INFLATE CONVERTVIEW IF NULL
        LayoutInflater inflater=context.getLayoutInflater();

        ViewHolder viewHolder;
        // Inflates and tags a new row only when no recycled view is given; otherwise it reuses the
        // cached holder.
        if(convertView==null)
        {

            convertView=inflater.inflate(R.layout.list_view_row_fh,null);
            viewHolder=new ViewHolder();
            viewHolder.txtViewSer=(TextView)convertView.findViewById(R.id.textViewSer);
            viewHolder.txtViewMean =(TextView)convertView.findViewById(R.id.textViewWord);
            viewHolder.txtViewDt=(TextView)convertView.findViewById(R.id.textViewDt);
            convertView.setTag(viewHolder);


        }
        else
        {
            viewHolder=(ViewHolder)convertView.getTag();
        }


        // All three fields are set on every call, so a recycled row never keeps text from an
        // earlier position.
        viewHolder.txtViewSer.setText(ser[position]);
        viewHolder.txtViewMean.setText(word[position]);
        viewHolder.txtViewDt.setText(dt_cr[position]);



        return convertView;
    }


    private class ViewHolder
    {

        TextView
                 txtViewSer,txtViewMean,txtViewDt;

    }




}
