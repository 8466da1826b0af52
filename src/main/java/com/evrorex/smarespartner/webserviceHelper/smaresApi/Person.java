/*
 * Holds a user record parsed by Gson and passed between components as a Parcelable. It answers two
 * questions: whether the roles list names the manager role, and whether the record matches the
 * user stored in AppPreference. Equality and hashing use id, name, email and type, but not roles.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.AppPreference;
import com.evrorex.smarespartner.utilities.EqualsBuilder;
import com.evrorex.smarespartner.utilities.HashCodeBuilder;
import com.evrorex.smarespartner.utilities.Utilities;

import java.util.List;

public class Person implements Parcelable
{
	// <editor-fold defaultstate="collapsed" desc="members">
	private static final String MANAGER_ROLE = "Manager";
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="fields">
	@SerializedName(value = "userId", alternate = "id")
	private String id;
	@SerializedName(value = "fullName")
	private String fullName;
	@SerializedName(value = "email")
	private String email;
	@SerializedName(value = "userType", alternate = "personType")
	private PersonType personType;
	@SerializedName(value = "roles")
	private List<String> roles;
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="constructor">
	public Person()
	{
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="methods">
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean equals(Object o)
	{

		if (o == null)
		{
			return false;
		}

		if (this == o)
		{
			return true;
		}

		if (!(o instanceof Person))
		{
			return false;
		}

		Person otherObject = (Person) o;

		return new EqualsBuilder()
				.append(id, otherObject.id)
				.append(fullName, otherObject.fullName)
				.append(email, otherObject.email)
				.append(personType, otherObject.personType)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder()
				.append(id)
				.append(fullName)
				.append(email)
				.append(personType)
				.toHashCode();
	}

	public boolean isManager()
	{
		// A null or empty roles list yields false without reaching contains.
		return !Utilities.isNullOrEmpty(roles) && roles.contains(MANAGER_ROLE);
	}

	public boolean isMe()
	{
		// Needs a non-null id on this record and a stored user in AppPreference; the two ids are
		// compared with String.equals.
		return this.getId().equals(AppPreference.getInstance().getUser().getId());
	}

	/**
	 * Field order here must match the Parcel constructor, which reads id, full name, email, type
	 * and roles in turn.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
		dest.writeString(fullName);
		dest.writeString(email);
		// A null type is written as -1 and any other type as its ordinal. The Parcel constructor
		// maps back through PersonType.values(), so reordering that enum changes what a parceled
		// ordinal means.
		dest.writeInt(personType == null ? -1 : personType.ordinal());
		dest.writeStringList(roles);
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="properties">
	public String getEmail()
	{
		return email;
	}

	public String getFullName()
	{
		return fullName;
	}

	public String getId()
	{
		return id;
	}

	public PersonType getPersonType()
	{
		return personType;
	}

	public List<String> getRoles()
	{
		return roles;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="parcelable">
	public static final Creator<Person> CREATOR = new Creator<Person>()
	{
		@Override
		public Person createFromParcel(Parcel in)
		{
			return new Person(in);
		}

		@Override
		public Person[] newArray(int size)
		{
			return new Person[size];
		}
	};

	protected Person(Parcel in)
	{
		this.id = in.readString();
		this.fullName = in.readString();
		this.email = in.readString();
		int tmpPersonType = in.readInt();
		// For example, an ordinal of 1 becomes PersonType.values()[1], while -1 restores null.
		this.personType = tmpPersonType == -1 ? null : PersonType.values()[tmpPersonType];
		this.roles = in.createStringArrayList();
	}
	// </editor-fold>
}
