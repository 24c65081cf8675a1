/*
 * Loads a seller's novice bounty tasks from a SOAP service and shows them in a list. Each row
 * either asks the server to close a finished task or sends the user to the screen that completes
 * an unfinished one. onCreate reads the task id, title and UserEntity from the launching intent,
 * builds a custom action bar and starts LoadTaskDetailAsync, whose reply getData appends to the
 * adapter's list. A tap on a row reads that shared list. Finished rows go to CloseTaskAsync, which
 * marks the row closed on success. Unfinished rows update guide progress through DbManager, then
 * open TabActivity or MyShopActivity depending on type_id.
 */
package com.elvelin.framework.bounty.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.activity.MyShopActivity;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.adapter.BountyTaskNewAdapter;
import com.elvelin.framework.bounty.response.MyBountyNewEntityResponse;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class BountyNoviceTaskActivity extends SuperActivity implements View.OnClickListener{
	
	ListView listView;
	BountyTaskNewAdapter adapter;
	/**
	 * Sent to the server as wealthTask_id when the task list is loaded.
	 */
	private String Bountyid;
	private String Bountytask_name;
	/**
	 * Supplies seller_id to both requests, so it must be in the intent before either AsyncTask
	 * runs.
	 */
	UserEntity userEntity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_novicetask);
		
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		getSupportActionBar().show();
		// MATCH_PARENT on both axes with CENTER gravity lets the custom view fill the whole action
		// bar.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionBarView, params);
		// Passing only DISPLAY_SHOW_CUSTOM turns off the default title and home options, leaving
		// just actionbar_view.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		// The back button and title views belong to actionbar_view, so they can be found only
		// after setCustomView has attached it.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		
		Bountyid = getIntent().getStringExtra("Bountyid");
		
		Bountytask_name = getIntent().getStringExtra("Bountytask_name");
		
		((TextView)findViewById(R.id.actionbar_title)).setText(Bountytask_name);
		
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		
		// The adapter must exist before the load finishes, because getData writes into its list.
		initView();
		
		// doInBackground casts its params to String[], so the array passed here must be a
		// String[]. A bare execute() would hand it an Object[0], and the cast would throw
		// ClassCastException.
		new LoadTaskDetailAsync().execute(new String[0]);
		
		// Every path through getData hides this dialog, including the error path.
		showProgressDialog(R.string.loading);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back://返回
			finish();
			break;

		default:
			break;
		}
	}
	
	
	private void initView(){
		listView =  (ListView) findViewById(R.id.reward_task_app_listView);
		adapter = new BountyTaskNewAdapter(this);
		listView.setAdapter(adapter);
		
		addlistener();
	}
	
	public class LoadTaskDetailAsync extends AsyncTask{

		@Override
		protected Object doInBackground(Object... arg0) {
			return requestTaskDetail((String[])arg0);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleDetailResponse((String)result);
		}
		
		/**
		 * Returns null when there is no network or the request throws. getData still runs with
		 * that null.
		 */
		protected String requestTaskDetail(String... args){
			String result = null;
			
			try {
				if(AppUtils.isNetworkConnected()){
					JSONObject object = new JSONObject();
					object.put("ActivityAction", "get_wealth_detail_task");
					object.put("seller_id", userEntity.getSeller_id());
					object.put("wealthTask_id",Bountyid);
					result = SoapClient.requestSoap(object.toString(), ApiConstants.activityMainMethod,ApiConstants.activityServiceUrl);
				}else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}
		
		protected void handleDetailResponse(String result){
			getData(result);
		}
		
	}
	
	/**
	 * Responses are appended to whatever the list already holds. A missing response, a missing
	 * Data field or an empty Data list shows data_error and adds nothing, and the list is redrawn
	 * in every case.
	 */
	private void getData(String result){
		hideProgressDialog();
		MyBountyNewEntityResponse response = GsonUtils.fromJson3(result, MyBountyNewEntityResponse.class);
		if(response == null  ||response.Data == null || response.Data.size() == 0){
			showToast( R.string.data_error);
		}else{
			adapter.getList().addAll(response.Data);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 列表点击：已完成的任务关闭，未完成的任务跳转到对应页面
	 */
	private void addlistener(){
		// Each row tap is handled in NewTask, which reads the tapped row by its position in the
		// adapter's list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewTask(position);
			}

			
			
			// Dispatch table: a row that is both finished and closed is ignored. Otherwise, for
			// type_id "1" to "7", is_finished "1" sends a close request and "0" updates the guide
			// tables and navigates; any other value does nothing. Example: type_id "2" with
			// is_finished "0" calls updateGuideByState(-1,2), then updateGuideByStep(1,4,0) and
			// (2,2,0), opens MyShopActivity and finishes this screen.
			private void NewTask(int position){
				if(adapter.getList().get(position).is_finished.equals("1") && adapter.getList().get(position).is_closed.equals("1")){
					return;
				}
				if(adapter.getList().get(position).type_id.equals("1")){
					if(adapter.getList().get(position).is_finished.equals("1")){
						// The position is boxed into an Integer[] because CloseTaskAsync casts its
						// params to Integer[].
						new CloseTaskAsync().execute(new Integer[]{Integer.valueOf(position)});
						showProgressDialog(R.string.loading);
					}else if(adapter.getList().get(position).is_finished.equals("0")){
						
						// These guide updates run on the main thread and finish before the next
						// activity is started.
						DbManager.getInstance().updateGuideByState(-1,2);
						DbManager.getInstance().updateGuideByStep(2,6,0);
						
						Intent intent = new Intent();
						intent.setClass(BountyNoviceTaskActivity.this, TabActivity.class);
						// With CLEAR_TOP, an existing TabActivity in the back stack is brought
						// forward and the activities above it are removed.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("UserEntity", userEntity);
						// tabNum picks the tab to show: 4 for type_id "1" and "7", 0 for type_id
						// "3".
						intent.putExtra("tabNum", 4);
						startActivity(intent);
						finish();
					}
				}
				else if(adapter.getList().get(position).type_id.equals("2")){
					
					if(adapter.getList().get(position).is_finished.equals("1")){
						new CloseTaskAsync().execute(new Integer[]{Integer.valueOf(position)});
						showProgressDialog(R.string.loading);
					}else if(adapter.getList().get(position).is_finished.equals("0")){
						
						DbManager.getInstance().updateGuideByState(-1,2);
						DbManager.getInstance().updateGuideByStep(1, 4, 0);
						DbManager.getInstance().updateGuideByStep(2, 2, 0);
						
						startActivity(new Intent(BountyNoviceTaskActivity.this,MyShopActivity.class));
						finish();
					}
				}
				else if(adapter.getList().get(position).type_id.equals("3")){
					if(adapter.getList().get(position).is_finished.equals("1")){
						new CloseTaskAsync().execute(new Integer[]{Integer.valueOf(position)});
						showProgressDialog(R.string.loading);
					}else if(adapter.getList().get(position).is_finished.equals("0")){
						
						DbManager.getInstance().updateGuideByState(-1,2);
						DbManager.getInstance().updateGuideByStep(1, 2, 0);
						
						Intent intent = new Intent();
						intent.setClass(BountyNoviceTaskActivity.this, TabActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("UserEntity", userEntity);
						intent.putExtra("tabNum", 0);
						startActivity(intent);
						finish();
					}
				}
				else if(adapter.getList().get(position).type_id.equals("4")){
					if(adapter.getList().get(position).is_finished.equals("1")){
						new CloseTaskAsync().execute(new Integer[]{Integer.valueOf(position)});
						showProgressDialog(R.string.loading);
					}else if(adapter.getList().get(position).is_finished.equals("0")){
						
						DbManager.getInstance().updateGuideByState(-1,2);
						DbManager.getInstance().updateGuideByStep(1, 4, 0);
						DbManager.getInstance().updateGuideByStep(2, 3, 0);
						
						startActivity(new Intent(BountyNoviceTaskActivity.this,MyShopActivity.class));
						finish();
					}
				}
				
				else if(adapter.getList().get(position).type_id.equals("5")){
					if(adapter.getList().get(position).is_finished.equals("1")){
						new CloseTaskAsync().execute(new Integer[]{Integer.valueOf(position)});
						showProgressDialog(R.string.loading);
					}else if(adapter.getList().get(position).is_finished.equals("0")){
						
						DbManager.getInstance().updateGuideByState(-1,2);
						DbManager.getInstance().updateGuideByStep(1, 4, 0);
						DbManager.getInstance().updateGuideByStep(2, 4, 0);
						
						startActivity(new Intent(BountyNoviceTaskActivity.this,MyShopActivity.class));
						finish();
					}
				}
				
				else if(adapter.getList().get(position).type_id.equals("6")){
					if(adapter.getList().get(position).is_finished.equals("1")){
						new CloseTaskAsync().execute(new Integer[]{Integer.valueOf(position)});
						showProgressDialog(R.string.loading);
					}else if(adapter.getList().get(position).is_finished.equals("0")){
						
						DbManager.getInstance().updateGuideByState(-1,2);
						DbManager.getInstance().updateGuideByStep(2, 5, 0);
						
						String type_id = adapter.getList().get(position).type_id;
						// Only type_id "6" stores its type in preferences under "bounty_typeid"
						// before opening MyShopActivity.
						AppPreferences.getInstance().putString("bounty_typeid", type_id);
						
						startActivity(new Intent(BountyNoviceTaskActivity.this,MyShopActivity.class));
						finish();
					}
				}
				
				else if(adapter.getList().get(position).type_id.equals("7")){
					if(adapter.getList().get(position).is_finished.equals("1")){
						new CloseTaskAsync().execute(new Integer[]{Integer.valueOf(position)});
						showProgressDialog(R.string.loading);
					}else if(adapter.getList().get(position).is_finished.equals("0")){
						DbManager.getInstance().updateGuideByState(-1,2);
						DbManager.getInstance().updateGuideByStep(2, 7, 0);
						
						// Unlike the other branches, this intent has no CLEAR_TOP and finish() is
						// not called, so this screen stays on the back stack under TabActivity.
						Intent intent = new Intent(BountyNoviceTaskActivity.this, TabActivity.class);
						intent.putExtra("UserEntity", userEntity);
						intent.putExtra("tabNum", 4);
						startActivity(intent);
					}
				}
			}
		
		
			
		});

	}
	
	/**
	 * The position field carries the tapped row index from doInBackground to onPostExecute.
	 * AsyncTask makes the value written in the background visible when onPostExecute runs.
	 */
	public class CloseTaskAsync extends AsyncTask{
		private String tag = getClass().getSimpleName();
		private int position;
		
		@Override
		protected Object doInBackground(Object... arg0) {
			return requestCloseTask((Integer[]) arg0);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleCloseResponse((String)result);
		}
		
		
		protected String requestCloseTask(Integer... args){
			// This is the list index, not the task id; the task id is read from that row on the
			// next lines.
			position = args[0];
			String result = null;
			try {
				if(AppUtils.isNetworkConnected()){
					JSONObject object = new JSONObject();
					object.put("ActivityAction", "set_wealth_task_closed");
					object.put("seller_id", userEntity.getSeller_id());
					// The server identifies the task by the row's Id field, sent as n_task_id.
					object.put("n_task_id", adapter.getList().get(position).Id);
					
					result = SoapClient.requestSoap(object.toString(), ApiConstants.activityMainMethod,ApiConstants.activityServiceUrl);
				}else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}
		
		/**
		 * Exceptions are caught and printed here. The progress dialog is hidden on the first line
		 * of updateTaskClosed, before parsing, so it closes even if parsing throws.
		 */
		protected void handleCloseResponse(String result){
			try {
				updateTaskClosed(result, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * position is the list position saved in requestCloseTask, not the task Id.
		 */
		private void updateTaskClosed(String strResult,int position){
			hideProgressDialog();
			BaseResponse response = GsonUtils.fromJson3(strResult, BaseResponse.class);
			// Only the code "0000" counts as success. Once is_closed is "1", a later tap on that
			// row returns early in NewTask, because the row is both finished and closed.
			if(response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")){
				adapter.getList().get(position).is_closed = "1";
			}
			
			// The list is redrawn whether or not the close succeeded.
			adapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * The type argument picks the pair of strings shown: 1 gives task1 and task2, and so on up to
	 * 5, which gives task9 and task10. Any other type leaves both texts as the layout inflates
	 * them.
	 */
	private void showDialog_Layout(Context context,int type,final String type_id){
		View itemDialol = LayoutInflater.from(this).inflate( R.layout.dialoglayout  , null);  
		TextView txt1  =  (TextView) itemDialol.findViewById(R.id.dialogtxt1);
		TextView txt2  =  (TextView) itemDialol.findViewById(R.id.dialogtxt2);
		if(1 == type){
			txt1.setText(R.string.task1);
			txt2.setText(R.string.task2);
		}else if(2 == type){
			txt1.setText(R.string.task3);
			txt2.setText(R.string.task4);
		}else if(3 == type){
			txt1.setText(R.string.task5);
			txt2.setText(R.string.task6);
		}else if(4 == type){
			txt1.setText(R.string.task7);
			txt2.setText(R.string.task8);
		}else if(5 == type){
			txt1.setText(R.string.task9);
			txt2.setText(R.string.task10);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A non-cancelable dialog ignores the back key and touches outside it, so only its buttons
		// close it.
		builder.setCancelable(false);
		builder.setView(itemDialol);
		builder.setPositiveButton("立即前往", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(type_id.equals("1")){
					
				}else if(type_id.equals("2")){
					
				}else if(type_id.equals("3")){
					
				}
				
				
				
			}
			
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
			
		});
		builder.show();
		
	}
	
}
