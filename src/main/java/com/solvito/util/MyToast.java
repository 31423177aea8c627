/*
 * Shows a centered custom toast with an optional image and a message, debounced through one static
 * Handler. showToast packs its arguments into a MyToast carried as Message.obj and posts it 500 ms
 * later. handleMessage then inflates the toast layout from the stored activity and shows it, so
 * only the last call within that delay is displayed.
 */
package com.solvito.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;

public class MyToast
 {

	private String m_strMessage;
	
	private Activity m_Context;
	
	private int m_nImgSrc;
	
	public static void showToast(int imgsrc, String strMessage, Activity context)
	{
		Message msg = new Message();
		msg.what = 0;
		MyToast toast = new MyToast();
		toast.m_strMessage = strMessage;
		toast.m_Context = context;
		toast.m_nImgSrc = imgsrc;
		msg.obj = toast;
		// a newer toast replaces one that is still pending
		if(handle.hasMessages(0)) handle.removeMessages(0);
		handle.sendMessageDelayed(msg, 500);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, so
	 * that thread needs a Looper, and each toast is built there.
	 */
	public static Handler handle = new Handler()
	 {
	 
		public void handleMessage( Message msg )
		 {
			switch(msg.what)
			 {
				case 0:
					
				LayoutInflater inflater = null;

				View toastRoot = null;
				MyToast mytoast = null;
				Activity context = null;
				int imgsrc;
				String strMessage;
				mytoast = (MyToast)msg.obj;
				context = mytoast.m_Context;
				imgsrc = mytoast.m_nImgSrc;
				strMessage = mytoast.m_strMessage;
				inflater = context.getLayoutInflater();
				toastRoot = inflater.inflate(R.layout.toast, null);
				ImageView imageView = (ImageView) toastRoot
						.findViewById(R.id.message_img);
				if(imgsrc != -1)
					imageView.setImageResource(imgsrc);
				TextView message = (TextView) toastRoot
						.findViewById(R.id.message);
				message.setText(strMessage);
			
				Toast toast = new Toast(context);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setView(toastRoot);
				toast.show();
				break;
				default:break;
			 }
		 }
	 };
 }
