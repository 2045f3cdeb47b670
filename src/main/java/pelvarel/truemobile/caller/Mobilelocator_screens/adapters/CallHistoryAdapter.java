/*
 * Adapts a list of CallHistoryModel entries to ListView rows that show the phone number, the name
 * and the upper-cased first letter. getView inflates callhistoryrow_layout only when no recycled
 * view is given, and keeps the row's TextViews in a holder stored as the view's tag.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelvarel.truemobile.caller.Data_models.CallHistoryModel;
import pelvarel.truemobile.caller.R;

public class CallHistoryAdapter extends BaseAdapter {
    /**
     * Holds the row currently being bound; it is reassigned on each getView call, so it has
     * meaning only during that call.
     */
    holder myhoder;
   private Context context;
   /**
    * The constructor replaces this empty list with the caller's list, which may be null; getCount
    * and getItem guard against null, so a null list gives zero rows.
    */
   List<CallHistoryModel>callHistoryModelList=new ArrayList<>();

    public CallHistoryAdapter(Context context,List<CallHistoryModel>callHistoryModelList) {
        this.context=context;
        this.callHistoryModelList = callHistoryModelList;

    }


    @Override
    public int getCount() {
        return callHistoryModelList !=null?callHistoryModelList.size():0;
    }

    @Override
    public CallHistoryModel getItem(int position) {
        return callHistoryModelList !=null?callHistoryModelList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {

        if(convertview==null){
            myhoder=new holder()   ;

            convertview=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.callhistoryrow_layout, null);
            myhoder.number=(TextView ) convertview. findViewById(R.id.numberTv);
            myhoder.namestart=(TextView)convertview. findViewById(R.id.namestart);
            myhoder.nameTv=(TextView) convertview. findViewById(R.id.nameTv);

            convertview.setTag(myhoder);
        }else{
            myhoder= (holder) convertview.getTag();
        }
        // Every field is set on each call, whether or not the view was recycled, so a reused view
        // never keeps the previous row's text.
        myhoder.number.setText(callHistoryModelList.get(position).getPhone_number());
        // The stored first letter is converted to a string and upper-cased, so a lowercase letter
        // still shows as a capital.
        myhoder.namestart.setText(callHistoryModelList.get(position).getFirst_letter().toString().toUpperCase());
        myhoder.nameTv.setText(callHistoryModelList.get(position).getName());
        return convertview;
    }


   class holder{
        TextView location,provider,namestart,number,nameTv;
    }

}
