/*
 * Base fragment that handles its own network callbacks. The constructor points a new
 * RequestHandler's listener at this fragment and takes the application context. onAttach casts the
 * host activity to FragmentListener, so a host that does not implement it fails with a
 * ClassCastException. A request error closes the wait dialog and shows the error message as a
 * short toast, while success does nothing unless a subclass overrides it.
 */
package com.galnetra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.galnetra.application.HdxmApplication;
import com.galnetra.http.RequestHandler;
import com.galnetra.http.RequestListener;
import com.galnetra.http.ResponseOwn;
import com.galnetra.widget.WaitDialog;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment implements RequestListener {
	protected BaseFragment currentFM;
	protected FragmentListener listener;
	protected RequestHandler requestHandler=new RequestHandler();
	protected Context context;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener=(FragmentListener)activity;
		
	}	
	public BaseFragment(){
		requestHandler.listener=this;
		context=HdxmApplication.getContext();
	}
	@Override
	public void onRequestSuccess(ResponseOwn data) {
		
	}

	@Override
	public void onRequestError(ResponseOwn data) {
		WaitDialog.cancel();
		Toast.makeText(context, data.errorMessage, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Returns false so the key is never consumed here; subclasses override it to intercept keys.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	public interface BackHandledInterface{
		public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
	}
	public abstract class BackHandledFragment extends Fragment{
		protected BackHandledInterface mBackHandledInterface;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The check runs in onCreate, so the host is cast once and the reference is reused in
			// onStart.
			if(!(getActivity() instanceof BackHandledInterface)){
				throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
			}else{
				this.mBackHandledInterface = (BackHandledInterface)getActivity();
			}
		}
		@Override
		public void onStart() {
			super.onStart();
			// Runs on every start, so the fragment that started most recently is the one the host
			// holds as selected.
			mBackHandledInterface.setSelectedFragment(this);
		}
		protected abstract boolean onBackPressed();
	}
}
