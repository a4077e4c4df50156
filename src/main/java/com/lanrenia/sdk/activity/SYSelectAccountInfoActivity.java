/*
 * Lists the accounts returned by Api.users in a vertical RecyclerView and passes the one the user
 * picks to Api.selectUserVO by its userId. userVos starts as an empty JSONArray, so the list shows
 * nothing until the JSONArray callback replaces it and refreshes the adapter on the UI thread.
 * MyAdapter reads each row straight from userVos by position and shows its userCode. MyViewHold
 * inflates the row layout and finds its code text and select button.
 */
package com.lanrenia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrenia.sdk.callback.YApiCallBack;
import com.lanrenia.sdk.request.Api;
import com.lanrenia.sdk.utils.ResouceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SYSelectAccountInfoActivity extends Activity {
    RecyclerView recyclerView ;
    /**
     * Starts empty rather than null so getItemCount returns 0 before the response arrives.
     */
    private JSONArray userVos =new JSONArray();
    MyAdapter mAdapter =null ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResouceUtils.getLayout(this,"activity_select_syaccount_info"));

        mAdapter =new MyAdapter();

        recyclerView=findViewById(ResouceUtils.getId(this,"sy_rlv"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        recyclerView.setAdapter(mAdapter);
        Api.users(new YApiCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onSuccess(JSONArray jsonArray) {
                super.onSuccess(jsonArray);
                // The whole array is replaced and the adapter refreshed on the UI thread; the
                // JSONObject and error callbacks leave the list unchanged.
                userVos =jsonArray ;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onErro(String msg) {

            }
        });
    }

    public class MyAdapter extends RecyclerView.Adapter<MyViewHold>{

        @NonNull
        @Override
        public MyViewHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHold(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHold holder, int position) {
            try {
                // A row missing userCode throws here; the exception is printed, and no click
                // listener is set during this bind.
                holder.tvUserCode.setText(((JSONObject)userVos.get(position)).getString("userCode"));
                holder.btnSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The row is looked up again at click time with the bound position,
                            // and userId is read as a long; any failure is swallowed and nothing
                            // is selected.
                            Api.selectUserVO(SYSelectAccountInfoActivity.this,((JSONObject)userVos.get(position)).getLong("userId"));

                        }catch (Exception e){

                        }
                    }
                });
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return userVos.length();
        }
    }
    public class  MyViewHold extends RecyclerView.ViewHolder{
        private View rootView ;
        private TextView tvUserCode ;
        private Button btnSelect;
        public MyViewHold(ViewGroup parent){
            // attachToRoot is false because RecyclerView attaches the row view itself.
            super(LayoutInflater.from(parent.getContext()).inflate(ResouceUtils.getLayout(parent.getContext(),"item_sy_select_account_info"),parent,false));

            tvUserCode=itemView.findViewById(ResouceUtils.getId(itemView.getContext(),"item_sy_user_code"));
            btnSelect=itemView.findViewById(ResouceUtils.getId(itemView.getContext(),"item_sy_btn_select"));


        }

    }
}
