package com.david.extreme_trip.recyclerview;

import java.io.Serializable;

/**
 * Serializable user record whose fields are all public. Each getter and setter reads or writes one
 * field directly, so callers may use the field or the accessor to the same effect. No validation
 * or conversion happens, and any value, including null, is stored as given.
 */
public class UsersDataModel implements Serializable{
	

			    /**
			     * The only numeric field; it defaults to 0 until set.
			     */
			    public int User_id;
			    /**
			     * Image path, names, email, password and source are held as plain strings, exactly
			     * as supplied.
			     */
			    public String User_imagepath, User_fullname, User_name, User_email, User_password, User_source;
			    /**
			     * Dates and the Paid flag are strings, not dates or booleans; no format is parsed
			     * or enforced here.
			     */
			    public String User_gender, User_dob,date_added,date_updated,Paid,date_paid;
						    
			      public int getUser_id() {
				        return User_id;
				    }

			    /**
			     * The lowercase parameter names differ from the capitalised field names, so
			     * this.User_id is used only for clarity.
			     */
			    public void setUser_id(int user_id) {
				        this.User_id = user_id;
			    }
				    
			    public String getUser_fullname() {
				        return User_fullname;
			    }

			    public void setUser_fullname(String user_fullname) {
				        this.User_fullname = user_fullname;
			    	}
			    public String getUser_name() {
				        return User_name;
			    	}

			    public void setUser_name(String user_name) {
				        this.User_name = user_name;
			    	}
			    public String getUser_email() {
				        return User_email;
			    	}

			    public void setUser_email(String user_email) {
			        this.User_email = user_email;
			    	}
			    public String getUser_password() {
			        return User_password;
			    	}
			    public void setUser_password(String user_password) {
			        this.User_password = user_password;
			    	}
			    public String getUser_imagepath() {
			        return User_imagepath;
			    	}
			    public void setUser_imagepath(String user_imagepath) {
			        this.User_imagepath = user_imagepath;
			    	}
			    public String getUser_source() {
			        return User_source;
			    	}
			    public void setUser_source(String user_source) {
			        this.User_source = user_source;
			    	}
			    public String getUser_gender() {
			        return User_gender;
			    	}
			    public void setUser_gender(String user_gender) {
			        this.User_gender = user_gender;
			    	}
			    public String getUser_dob() {
			        return User_dob;
			    	}
			    public void setUser_dob(String user_dob) {
			        this.User_dob = user_dob;
			    	}
			    public String getDate_added() {
			        return date_added;
			    	}
			    public void setDate_added(String date_added) {
			        this.date_added = date_added;
			    	}
			    public String getDate_updated() {
			        return date_updated;
			    	}
			    public void setDate_updated(String date_updated) {
			        this.date_updated = date_updated;
			    	}
			    /**
			     * Returns the raw string, so a caller must interpret its value itself.
			     */
			    public String getPaid() {
			        return Paid;
			    	}
			    public void setPaid(String paid) {
			        this.Paid = paid;}
			    
			    public String getDate_paid(){
			    	return date_paid;
			    }
			    /**
			     * Takes any string and is not checked against Paid, so the two may disagree.
			     */
			    public void setDate_paid(String date_paid){
			    	this.date_paid=date_paid;
			    }
			  
			   
}
