/*
 * Holds the settings a client is built with. The constructor replaces null scopes, options and
 * sign-in options with empty or default values. It also precomputes allScopes as the required
 * scopes plus the zaa scopes of every per-API option. After construction only sessionId can
 * change. Builder sets the account, scopes and client names and passes defaults for the rest.
 */
package q3;

import android.accounts.Account;
import android.view.View;

import com.google.android.gms.common.api.Scope;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import androidx.collection.ArraySet;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.zab;
import com.google.android.gms.signin.SignInOptions;

public final class ClientSettings
{
	@Nullable
	private final Account account;
	/**
	 * An unmodifiable view over the caller's set, so later changes to that set still show through
	 * here.
	 */
	private final Set scopes;
	private final Set allScopes;
	private final int gravity;
	@Nullable
	private final View view;
	private final String realClientPackageName;
	private final String realClientClassName;
	private final Map perApiOptions;
	private final SignInOptions configuration;
	/**
	 * Null until setSessionId is called.
	 */
	private Integer sessionId;

	public ClientSettings(@Nullable Account account, Set<Scope> scopes, Map clientOptionsMap, int gravity, @Nullable View view, String realClientPackageName, String realClientClassName, @Nullable SignInOptions configuration, boolean b)
	{

		this.account = account;

		if(scopes == null)
			scopes = Collections.emptySet();
		this.scopes = Collections.unmodifiableSet(scopes);

		if(clientOptionsMap == null)
			clientOptionsMap = Collections.emptyMap();
		// Stored as given. Every value must be a zab, or the loop below throws.
		this.perApiOptions = clientOptionsMap;
		this.view = view;
		this.gravity = gravity;

		this.realClientPackageName = realClientPackageName;
		this.realClientClassName = realClientClassName;

		if(configuration == null)
			configuration = SignInOptions.zaa;
		this.configuration = configuration;

		// Example: required scopes {A} and one option whose zaa is {B} give allScopes {A, B}.
		// Duplicates collapse because both are sets.
		Set all = new HashSet(scopes);
		for(zab value : (Collection<zab>)clientOptionsMap.values())
			all.addAll(value.zaa);

		this.allScopes = Collections.unmodifiableSet(all);
	}

	public final SignInOptions getConfiguration()
	{
		return configuration;
	}

	public final Integer getSessionId()
	{
		return sessionId;
	}

	public final void setSessionId(Integer sessionId)
	{
		this.sessionId = sessionId;
	}

	public final String getRealClientClassName()
	{
		return realClientClassName;
	}

	public Account getAccount()
	{
		return account;
	}

	@Deprecated
	public String getAccountName()
	{
		Account account = this.account;
		return account != null ? account.name : null;
	}

	public Account getAccountOrDefault()
	{
		Account account = this.account;
		// With no account, each call returns a new placeholder Account named "<<default account>>"
		// of type "com.google".
		return account != null ? account : new Account("<<default account>>", "com.google");
	}

	public Set<Scope> getAllScopes()
	{
		return allScopes;
	}

	public Set<Scope> getScopesForApi(Api<?> api)
	{
		// An API with no entry, or with an empty zaa, gets the shared unmodifiable required set.
		// Otherwise it gets a new modifiable union, so {A} plus {C} gives {A, C}.
		zab apiOptions = (zab)perApiOptions.get(api);
		if(apiOptions == null || apiOptions.zaa.isEmpty())
			return scopes;

		Set set = new HashSet(scopes);
		set.addAll(apiOptions.zaa);
		return set;
	}

	public String getRealClientPackageName()
	{
		return realClientPackageName;
	}

	public Set<Scope> getRequiredScopes()
	{
		return scopes;
	}

	public final static class Builder
    {
		@Nullable
		private Account account;
		/**
		 * Stays null until addScopes is first called. Building before that passes null, which the
		 * constructor turns into an empty set.
		 */
		private ArraySet scopes;
		private String realClientPackageName, realClientClassName;
		private final SignInOptions configuration = SignInOptions.zaa;

		public ClientSettings build()
        {
			// Passes no per-API options, gravity 0 and no view. It hands over the builder's own
			// scope set, so scopes added afterwards also appear in settings already built.
			return new ClientSettings(account, scopes, null, 0, null, realClientPackageName, realClientClassName, configuration, false);
		}

		public Builder setRealClientPackageName(String realClientPackageName)
		{
			this.realClientPackageName = realClientPackageName;
			return this;
		}

		public final Builder addScopes(Collection scopesCollection)
		{
			if (this.scopes == null)
				this.scopes = new ArraySet();
			this.scopes.addAll(scopesCollection);
			return this;
		}

		public final Builder setAccount(@Nullable Account account)
		{
			this.account = account;
			return this;
		}

		public final Builder setRealClientClassName(String realClientClassName)
		{
			this.realClientClassName = realClientClassName;
			return this;
		}
	}
}
