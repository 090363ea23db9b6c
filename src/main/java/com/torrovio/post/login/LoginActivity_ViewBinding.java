/*
 * Looks up each view of a LoginActivity by resource id and assigns it to the matching field. It
 * also attaches click handlers that call the activity's login, domain and company-name-switch
 * methods. unbind reverses this by clearing the listeners and fields, and it can run only once.
 */
package com.torrovio.post.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ayuda.post.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder
{
	protected T target;

	public LoginActivity_ViewBinding(final T target, Finder finder, Object source)
	{
		this.target = target;

		View view;
		// findRequiredView fails when the id is absent, and the description string names the field
		// and method for that error.
		view = finder.findRequiredView(source, R.id.loginButton, "field 'btnLogin' and method 'onLoginButtonClicked'");
		target.btnLogin = finder.castView(view, R.id.loginButton, "field 'btnLogin'", Button.class);
		// DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
		// calls onLoginButtonClicked once.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clicked)
			{
				target.onLoginButtonClicked();
			}
		});
		target.tvCompanyName = finder.findRequiredViewAsType(source, R.id.company_name, "field 'tvCompanyName'", TextView.class);
		target.tvUsername = finder.findRequiredViewAsType(source, R.id.username, "field 'tvUsername'", TextView.class);
		target.tvPassword = finder.findRequiredViewAsType(source, R.id.password, "field 'tvPassword'", TextView.class);
		view = finder.findRequiredView(source, R.id.company_domain, "field 'tvCompanyDomain' and method 'onCompanyDomainClicked'");
		target.tvCompanyDomain = finder.castView(view, R.id.company_domain, "field 'tvCompanyDomain'", TextView.class);
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clicked)
			{
				target.onCompanyDomainClicked();
			}
		});
		view = finder.findRequiredView(source, R.id.company_name_switch, "field 'tvCompanyNameSwitch' and method 'onToggleCompanyNameClicked'");
		target.tvCompanyNameSwitch = finder.castView(view, R.id.company_name_switch, "field 'tvCompanyNameSwitch'", TextView.class);
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clicked)
			{
				target.onToggleCompanyNameClicked();
			}
		});
		// Assigned without a type cast because the field is a plain View.
		target.companyNameContainer = finder.findRequiredView(source, R.id.company_name_container, "field 'companyNameContainer'");
		target.tvCompanyCode = finder.findRequiredViewAsType(source, R.id.company_code, "field 'tvCompanyCode'", TextView.class);
	}

	@Override
	public void unbind()
	{
		T target = this.target;
		// A second unbind throws instead of running on cleared fields.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		// Listeners are removed before the fields are nulled, while each field still holds its
		// view; target is nulled last to mark the binding as cleared.
		target.btnLogin.setOnClickListener(null);
		target.tvCompanyDomain.setOnClickListener(null);
		target.tvCompanyNameSwitch.setOnClickListener(null);
		target.btnLogin = null;
		target.tvCompanyName = null;
		target.tvUsername = null;
		target.tvPassword = null;
		target.tvCompanyDomain = null;
		target.tvCompanyNameSwitch = null;
		target.companyNameContainer = null;
		target.tvCompanyCode = null;

		this.target = null;
	}
}
