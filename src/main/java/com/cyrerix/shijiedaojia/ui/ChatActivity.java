/*
 * Shows one Hyphenate single chat as a plain list of its text messages, and sends new text from
 * the input box to the peer whose id comes from the "userId" intent extra. onCreate reads that id,
 * binds the views, and then initView builds the adapter over the shared texts list and fills it.
 * After each send, the list is rebuilt from the conversation. Only text bodies are listed, and all
 * of them use the same sent-row layout.
 */
package com.cyrerix.shijiedaojia.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseActivity;

import java.util.ArrayList;
import java.util.List;

// 联系客服（环信单聊）
public class ChatActivity extends BaseActivity {

	ListView list;
	EditText et_sendmessage;
	Button btn_send;
	String userId;
	/**
	 * Backing list held by the adapter; refresh clears and refills this same object in place, so
	 * the adapter keeps seeing its contents.
	 */
	List<String> texts = new ArrayList<String>();
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Must be read before initView, because refresh uses it as the conversation id and each
		// send uses it as the recipient.
		userId = getIntent().getStringExtra("userId");
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		list = (ListView) findViewById(R.id.list);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
	}

	@Override
	protected void initView() {
		// Each string is written into the tv_chatcontent TextView of the row layout.
		adapter = new ArrayAdapter<String>(this, R.layout.ease_row_sent_message, R.id.tv_chatcontent, texts);
		list.setAdapter(adapter);
		// The adapter must exist before this call, since refresh ends with notifyDataSetChanged.
		refresh();
		btn_send.setOnClickListener(new OnClickListener() {// 发送

			@Override
			public void onClick(View v) {
				String content = et_sendmessage.getText().toString();
				// Whitespace-only input is ignored; other content is sent exactly as typed,
				// without trimming.
				if (content.trim().length() == 0) {
					return;
				}
				EMMessage message = EMMessage.createTxtSendMessage(content, userId);
				message.setMessageStatusCallback(new EMCallBack() {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, final String error) {
						// The status callback may arrive off the main thread, so the toast is
						// posted to the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(ChatActivity.this, "发送失败：" + error, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
				EMClient.getInstance().chatManager().sendMessage(message);
				et_sendmessage.setText("");
				// Rebuilds the list right after sendMessage, showing whatever the conversation
				// holds at that moment.
				refresh();
			}
		});
	}

	// 显示会话中的文字消息
	private void refresh() {
		texts.clear();
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
		// When no conversation is returned for this id, the list stays empty.
		if (conversation != null) {
			for (EMMessage message : conversation.getAllMessages()) {
				// Messages with non-text bodies, such as images, are skipped and not shown.
				if (message.getBody() instanceof EMTextMessageBody) {
					texts.add(((EMTextMessageBody) message.getBody()).getMessage());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

}
