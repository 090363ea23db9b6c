/*
 * Lets ButterKnife bind a LoginActivity by creating a LoginActivity_ViewBinding for it and
 * returning that binding as the Unbinder.
 */
package com.torrovio.post.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginActivity_ViewBinder implements ViewBinder<LoginActivity>
{
	@Override
	public Unbinder bind(Finder finder, LoginActivity target, Object source)
	{
		return new LoginActivity_ViewBinding<>(target, finder, source);
	}
}
