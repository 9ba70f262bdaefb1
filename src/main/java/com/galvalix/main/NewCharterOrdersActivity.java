/*
 * Lists bus charter orders in a RecyclerView and lets the user open an order's details or change
 * its status from a single-choice dialog. In new mode (the "isNew" extra), the orders with status
 * "0" for the logged-in user are fetched from the server, and the order count is handed back to
 * the caller through setResult. Otherwise the list comes from an OrderListResponse passed in the
 * starting intent. The listIsEmpty flag is shared by the activity and its adapter: while it is
 * set, the adapter shows one placeholder row and ignores taps on it. A status change is sent to
 * the server and written into the row's bean only after the server confirms it.
 */
package com.galvalix.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.webservice.OrderList;
import com.galvalix.webservice.OrderListResponse;
import com.galvalix.webservice.UpdateOrderStatus;
import com.galvalix.webservice.UpdateOrderStatusResponse;
import com.universal.common.util.BaseInterface;
import com.universal.common.util.Utils;

import java.util.List;

public class NewCharterOrdersActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    /**
     * Orders shown by the adapter; in new mode it is assigned only when the server returns a
     * non-empty list.
     */
    private List<OrderListResponse.CharterOrderListBean> charterOrderList;
    private MyAdapter myAdapter;
    /**
     * True until an order list has been received; while set, the adapter reports one placeholder
     * row and binds no order data.
     */
    private boolean listIsEmpty=true;
    /**
     * Set from the "isNew" intent extra in initdata. It selects fetching from the server, the
     * single "New" status label, and reloading after the detail screen reports success.
     */
    private boolean isNew;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_charter_orders);
        // initdata must run first, because it sets isNew and charterOrderList, which initview
        // reads to decide whether to attach an adapter straight away.
        initdata();
        initview();
    }

    /**
     * Requests the current user's orders with status "0". On a reply it either hides the list or
     * rebuilds the adapter, and in both cases reports the count to the caller under result code 3.
     */
    public void getNewCharterOrdersData()
    {
        String uId=  GalvaLixLoginInfo.getInstance().getUserId();
        OrderList orderList = new OrderList();
        orderList.setOrderStatus("0");
        orderList.setuId(uId);

        GetHttpResultTool getHttpResultTool=new GetHttpResultTool(orderList);

        getHttpResultTool.setTaskListener(this);

        getHttpResultTool.setReturnType(GetHttpResultTool.returnType.json);
        getHttpResultTool.setResponseClass(OrderListResponse.class);
        getHttpResultTool.setCallback(new GetHttpResultTool.CallBack() {
            @Override
            public void success(Object result) {

                final OrderListResponse orderListResponse = (OrderListResponse) result;
                // A non-empty error message takes priority: it is shown as a toast and the list is
                // left as it was.
                if(!BaseInterface.tools.isEmpty(orderListResponse.getErrorMessage())){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CompanyUtils.showCenterToast(NewCharterOrdersActivity.this, orderListResponse.getErrorMessage(), Toast.LENGTH_SHORT);
                        }
                    });

                }else {
                    // The caller receives count 0 under result code 3, and the RecyclerView is
                    // hidden so the placeholder row is not seen either.
                    if(orderListResponse==null||orderListResponse.getCharterOrderList()==null||orderListResponse.getCharterOrderList().size()<=0||orderListResponse.getCharterOrderList()==null){
                        // 没有符合条件的订单
                        listIsEmpty=true;


                        Intent intent = new Intent();
                        intent.putExtra("count",0);
                        setResult(3, intent);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        });
                    }else {
                        // A fresh adapter is built on each reply, which is how a reload from
                        // onActivityResult replaces the old rows.
                        charterOrderList= orderListResponse.getCharterOrderList();
                        listIsEmpty=false;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                myAdapter = new MyAdapter(charterOrderList);
                                mRecyclerView.setAdapter(myAdapter);
                                myAdapter.notifyDataSetChanged();
                            }
                        });

                        // For example, a reply with three orders puts count 3 into the result
                        // intent.
                        Intent intent = new Intent();
                        intent.putExtra("count",charterOrderList.size());
                        setResult(3, intent);

                    }

                }
            }

            @Override
            public void fail(Object result) {

            }
        });
        getHttpResultTool.execute();

    }
    /**
     * Reads the starting intent. In new mode the list is fetched from the server; otherwise it is
     * taken from the serialized OrderListResponse extra. listIsEmpty is cleared only when that
     * response carries a non-null list, so an empty but non-null list gives zero rows rather than
     * the placeholder.
     */
    private void initdata() {

        OrderListResponse orderListResponse= (OrderListResponse) getIntent().getSerializableExtra("OrderListResponse");

        // The extra is stored in isNew and tested in the same expression.
        if(isNew= getIntent().getBooleanExtra("isNew",false))
        {

            //调接口  获取  新的charter orders
            getNewCharterOrdersData();
        }else {
            if(orderListResponse==null){
                // 没有符合条件的订单
                listIsEmpty=true;
            }else if (orderListResponse.getCharterOrderList()!= null) {
                charterOrderList = orderListResponse.getCharterOrderList();
                listIsEmpty=false;
            }else{
                // 没有符合条件的订单
                listIsEmpty=true;
            }
        }

    }

    private void initview() {

        mRecyclerView = findViewById(R.id.recycleview);
        // In new mode no adapter is attached here; the request callback attaches one when orders
        // arrive.
        if(!isNew)
        {
            myAdapter=new MyAdapter(charterOrderList);
            mRecyclerView.setAdapter(myAdapter);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode==2&&isNew&&data.getBooleanExtra("success", false))
        {
            getNewCharterOrdersData();
        }

    }

    /**
     * Binds one row per order, or a single placeholder row while listIsEmpty is set. mStatusArray
     * and checkedItem are shared by all rows, so each row's position and current status index are
     * kept in tags on its status button and read back when that button is tapped.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder>
    {
        /**
         * Holds the list this adapter was built with; a new server reply creates a new adapter
         * rather than changing this reference.
         */
        private List<OrderListResponse.CharterOrderListBean> charterOrderList;

        public MyAdapter(List<OrderListResponse.CharterOrderListBean> charterOrderList) {
            this.charterOrderList = charterOrderList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_charter_orders, parent,false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            holder.tvViewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The placeholder row of an empty list has no order to show.
                    if (listIsEmpty) return;

                    Intent intent =new Intent(NewCharterOrdersActivity.this,CharterOrdersBookingDetails.class);

                    Bundle bundle = new Bundle();
                    // The tapped order and the current mode travel in a Bundle; the position
                    // captured at bind time picks the bean.
                    bundle.putSerializable("CharterOrderListBean",charterOrderList.get(position));
                    bundle.putBoolean("isNew",isNew);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,1);
                }
            });

               if( !listIsEmpty){
                   holder.tvOrderCode.setText("Order: " + charterOrderList.get(position).getOrderCodeString());
                   holder.tvSoldDate.setText("Sold Date: " +DateUtils.toAmericanDateUtils(charterOrderList.get(position).getSoldDate()));

                   holder.tvVehicleName.setText(charterOrderList.get(position).getVehicle().getName());

                   holder.tvStartDate.setText("Start Date: " + DateUtils.dateDeleteHour(charterOrderList.get(position).getStartDate()) );

                   holder.tvEndDate.setText("End Date: " + DateUtils.dateDeleteHour(charterOrderList.get(position).getEndDate()));

                   holder.tvDepartureCity.setText("Departure City: " + charterOrderList.get(position).getPickUpCityName());


                   // The label set depends on the mode: new mode has only "New", and otherwise the
                   // three labels map status 1, 2 and 3 in order.
                   if(isNew)
                   {
                       mStatusArray=new String[]{"New"};
                   }else {
                       mStatusArray=new String[]{"In Process","Confirmed","Cancelled"};
                   }

                   holder.btnSelect_status.setTag(R.id.bus_charter_position,position);

                   // Status values start at 1 while dialog indexes start at 0. For example, status
                   // 2 gives checkedItem 1, so "Confirmed" is preselected.
                   checkedItem=charterOrderList.get(position).getStatus()-1;
                   holder.btnSelect_status.setTag(R.id.bus_charter_checkedItem,checkedItem);
                   holder.btnSelect_status.setOnClickListener(statusClickListener);


                   int status=charterOrderList.get(position).getStatus();
                   // Status 1 to 3 shows the matching label; any other value leaves the button
                   // text empty.
                   switch (status) {

                       case 1:

                           holder.btnSelect_status.setText(mStatusArray[0]);


                           break;

                       case 2:

                           holder.btnSelect_status.setText(mStatusArray[1]);



                           break;

                       case 3:


                           holder.btnSelect_status.setText(mStatusArray[2]);


                           break;

                       default:

                           holder.btnSelect_status.setText("");

                           break;

                   }


                   // setClickable(false) must come after setOnClickListener above, which makes the
                   // view clickable again. In new mode the button always reads "New", whatever the
                   // switch chose.
                   if(isNew)
                   {
                       holder.btnSelect_status.setClickable(false);
                       holder.btnSelect_status.setText("New");

                   }
               }


          }




        @Override
        public int getItemCount() {

           // When the list is empty, one row is still reported so the layout shows a placeholder;
           // its texts come from the item layout, since binding skips them.
           if(!listIsEmpty)
           {
               return charterOrderList.size();
           }else {
               return 1;
           }

        }

        /**
         * Labels offered in the status dialog, reset on every bind according to isNew.
         */
        private String[] mStatusArray;
        /**
         * Index preselected in the dialog. It is copied from the tapped button's tag before the
         * dialog opens and set to the chosen index when the user picks an entry.
         */
        int checkedItem=0;

        private View.OnClickListener statusClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag set at bind time is read back because checkedItem may still hold another
                // row's value.
                checkedItem=(int) v.getTag(R.id.bus_charter_checkedItem);
                createListDialog((Button)v, NewCharterOrdersActivity.this,"",mStatusArray);

            }
        };



        /**
         * Shows a single-choice list of stringsArray with checkedItem preselected. Picking an
         * entry records it, reads the row position from the button tag, sends the update and
         * closes the dialog. The negative button, labelled from the resource named "cancel",
         * closes the dialog without a request.
         */
        public void createListDialog(final Button v, Context context, String message, final String[] stringsArray) {

            //创建普通对话框Builder类
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder
                    .setTitle(message)
                    .setSingleChoiceItems(stringsArray, checkedItem, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            checkedItem=which;

                            int position=(int)v.getTag(R.id.bus_charter_position);

                            updateStatusToHttp(which,position,v,stringsArray);

                            dialog.dismiss();

                        }
                    })
                    .setNegativeButton(CompanyBaseActivity.getResourcesStringByResId(NewCharterOrdersActivity.this,"cancel"), null).show();

        }

        /**
         * Sends the order id and the new status to the server. The status is the dialog index plus
         * one, so picking "In Process" (index 0) sends "1" and "Cancelled" (index 2) sends "3".
         */
        private void updateStatusToHttp(final int which, final int position,final Button v, final String[] stringsArray) {

            UpdateOrderStatus updateOrderStatus = new UpdateOrderStatus();


            updateOrderStatus.setOrderId(charterOrderList.get(position).getId()+"");
            updateOrderStatus.setOrderStatus((which+1)+"");


            GetHttpResultTool getHttpResultTool = new GetHttpResultTool(updateOrderStatus);

            getHttpResultTool.setTaskListener(NewCharterOrdersActivity.this);
            getHttpResultTool.setResponseClass(UpdateOrderStatusResponse.class);
            getHttpResultTool.setReturnType(GetHttpResultTool.returnType.json);

            getHttpResultTool.setCallback(new GetHttpResultTool.CallBack() {
                @Override

                public void success(final Object result) {

                    // All handling of the reply is posted with runOnUiThread, since it shows
                    // dialogs and changes the button.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            UpdateOrderStatusResponse response = (UpdateOrderStatusResponse) result;
                            // An error message is shown as a toast and leaves the local status
                            // unchanged.
                            if(!BaseInterface.tools.isEmpty(response.getErrorMessage())){
                                CompanyUtils.showCenterToast(NewCharterOrdersActivity.this, response.getErrorMessage(), Toast.LENGTH_SHORT);


                            }else {
                                // Only a confirmed change updates the bean, the button label and
                                // the button's checkedItem tag, so the next dialog preselects the
                                // new status. checkedItem was set to which by the dialog just
                                // before the request.
                                if (response.isStatus()) {

                                    charterOrderList.get(position).setStatus(checkedItem+1);//即时更新集合里面的status --> 网络请求成功之后更新本地数据
                                    Utils.createCustomDialog(NewCharterOrdersActivity.this, "Success", response.getMessage(), "OK");
                                    v.setText(stringsArray[which]);
                                    v.setTag(R.id.bus_charter_checkedItem,checkedItem);
                                } else {
                                    // When the server reports no change, a failure dialog is shown
                                    // and the row keeps its previous status.
                                    Utils.createCustomDialog(NewCharterOrdersActivity.this, "Capture Failed", "The order is not ready for capture or the transaction is cancelled, please check authorize.net", "OK");
                                }

                            }

                        }
                    });
                }

                @Override
                public void fail(Object result) {

                }
            });
            getHttpResultTool.execute();
        }
    }

    /**
     * Holds the row's views, looked up once per inflated item layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder

    {
        TextView tvOrderCode;
        TextView tvSoldDate;
        TextView tvViewDetails;
        TextView tvVehicleName;
        TextView tvStartDate;
        TextView tvEndDate;
        TextView tvDepartureCity;

        Button btnSelect_status;

        public MyViewHolder(View view)
        {
            super(view);
            tvOrderCode = view.findViewById(R.id.tv_order_code);
            tvSoldDate = view.findViewById(R.id.tv_sold_date);
            tvViewDetails = view.findViewById(R.id.tv_view_details);
            tvVehicleName = view.findViewById(R.id.tv_vehicle_name);
            tvStartDate = view.findViewById(R.id.tv_startDate);
            tvEndDate = view.findViewById(R.id.tv_endDate);
            tvDepartureCity = view.findViewById(R.id.tv_departureCity);

            btnSelect_status=view.findViewById(R.id.btn_vehicle_state);


        }
    }


}
