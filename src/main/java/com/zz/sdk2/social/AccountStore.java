package com.zz.sdk2.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.zz.sdk2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The accounts that logged in on this device, newest first, with their passwords while auto
 * backup is on (SDKConfig.setAutoBackupAccount). It fills the login inputs, feeds the account
 * drop-down and asks whether to log in automatically.
 */
public class AccountStore {
	public interface Callback {
		void onConfirm();
	}

	private static final String PREFS = "com.zz.sdk2.accounts";
	private static boolean autoBackup;
	private static String preferred;
	private final Dialog host;
	private Activity activity;
	private EditText accountInput;

	public AccountStore() {
		this(null);
	}

	/** host: the dialog that holds the inputs. */
	public AccountStore(Dialog host) {
		this.host = host;
	}

	public void init(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
	}

	public void release() {
		activity = null;
		accountInput = null;
	}

	/** On: passwords are kept too; account (if remembered) is the one the inputs show first. */
	public static void setAutoBackup(boolean on, String account) {
		autoBackup = on;
		preferred = account;
	}

	/** Called after a login, registration or password change with the account's password. */
	static void remember(Context ctx, String account, String password) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		List<String> list = accounts(sp);
		list.remove(account);
		list.add(0, account);
		SharedPreferences.Editor edit = sp.edit().putString("list", join(list));
		if (autoBackup) {
			edit.putString("p." + account, password);
		} else {
			edit.remove("p." + account);
		}
		edit.commit();
	}

	private static List<String> accounts(SharedPreferences sp) {
		String list = sp.getString("list", "");
		return new ArrayList<String>(list.length() == 0 ? new ArrayList<String>() : Arrays.asList(list.split("\n")));
	}

	private static String join(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			sb.append(sb.length() > 0 ? "\n" : "").append(s);
		}
		return sb.toString();
	}

	/**
	 * Shows the preferred or newest account and its kept password; an AutoCompleteTextView lists
	 * all accounts, and picking one fills its password.
	 */
	public void bindInputs(EditText account, final EditText password) {
		accountInput = account;
		Context ctx = account.getContext();
		final SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		List<String> list = accounts(sp);
		if (list.isEmpty()) {
			return;
		}
		String first = list.contains(preferred) ? preferred : list.get(0);
		account.setText(first);
		password.setText(sp.getString("p." + first, ""));
		if (account instanceof AutoCompleteTextView) {
			final AutoCompleteTextView view = (AutoCompleteTextView) account;
			view.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_dropdown_item_1line, list));
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					password.setText(sp.getString("p." + parent.getItemAtPosition(position), ""));
				}
			});
		}
	}

	/** Shows the question whether to log in as the account of the inputs; yes calls back. */
	public Dialog createDialog(final Callback callback) {
		Context ctx = activity != null ? activity : host.getContext();
		String account = accountInput != null ? accountInput.getText().toString().trim() : "";
		return new AlertDialog.Builder(ctx)
				.setMessage(ctx.getString(R.string.com_zzsdk2_login_ask_autologin, account))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirm();
					}
				}).show();
	}
}
