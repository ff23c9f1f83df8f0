package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.Data_Atomic.Contact;
import com.soltelio.spiiky.Data_Atomic.Price;
import com.soltelio.spiiky.Data_Atomic.ProdImage;
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location;
import com.soltelio.spiiky.Data_Atomic.UseDate;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Plain serializable holder for one product. Every field, including the User, Coupon and list
 * element types, must itself be serializable or writing a Product fails at runtime. No setter
 * validates or links fields, so values such as price, discount_price and discount_perc are kept
 * exactly as given and are not recomputed from each other.
 */
public class Product implements Serializable
{
	private long id;
	private String name, full_name, url;
	private int type, macro_cat, sub_type;
	private ArrayList<ProdImage> images; 
	private User owner; 
	private ArrayList<ProdOf_Location> locations;
	private int n_likes, n_comments;
	private boolean likes = false, follows = false;
	private int expire_days, discount_type;
	private double start_price, price;
	private double discount_price, discount_perc;
	private boolean share_enabled = false, delivery = false, fidelity = false;
	private double feedback;
	private int n_feedback;
	private boolean download_multiple = false;
	private ArrayList<Price> prices; 
	private String description, details, infos;
	private int max_download_qty, n_downloads;
	private ArrayList<UseDate> useDates; 
	private Contact contact; 
	private boolean wait_offer_renew, wait_tomorrow;
	private Coupon coupon; 
	private long conversation_id;
	private String cat_id, subcat_id;
	private int qty_available; 
    
    /**
     * Stores every argument as given. The lists are the caller's own instances, not copies, so
     * later changes to them show through this product. Null is accepted for every object argument.
     */
    public Product (long id, String name, String full_name, String url, int type, int macro_cat, int sub_type, 
    		ArrayList<ProdImage> images, User owner, ArrayList<ProdOf_Location> locations,
    		int n_likes, int n_comments, boolean likes, boolean follows, int expire_days, int discount_type, double start_price, double price, double discount_price, double discount_perc, 
    		boolean share_enabled, boolean delivery, boolean fidelity, double feedback, int n_feedback, boolean download_multiple, ArrayList<Price> prices, 
    		String description, String details, String infos, int max_download_qty, int n_downloads, ArrayList<UseDate> useDates, Contact contact, 
    		boolean wait_offer_renew, boolean wait_tomorrow, Coupon coupon, long conversation_id, String cat_id, String subcat_id, int qty_available)
    {
    	// Argument order here must match the parameter list. Several neighbours share a type (the
    	// int and double groups), so swapping two at a call site still compiles but silently
    	// stores values in the wrong fields.
    	this.id = id; this.name = name; this.full_name = full_name; this.url = url; this.type = type; this.macro_cat = macro_cat; this.sub_type = sub_type;
    	this.images = images; this.owner = owner; this.locations = locations; this.n_likes = n_likes; this.n_comments = n_comments; 
    	this.likes = likes; this.follows = follows; this.expire_days = expire_days; this.discount_type = discount_type;
		this.start_price = start_price; this.price = price; this.discount_price = discount_price; this.discount_perc = discount_perc;
		this.share_enabled = share_enabled; this.delivery = delivery; this.fidelity = fidelity;
		this.feedback = feedback; this.n_feedback = n_feedback;
		this.download_multiple = download_multiple; this.prices = prices; this.description = description; this.details = details; this.infos = infos;
		this.max_download_qty = max_download_qty; this.n_downloads = n_downloads;
		this.useDates = useDates; this.contact = contact; this.wait_offer_renew = wait_offer_renew; this.wait_tomorrow = wait_tomorrow;
		this.coupon = coupon; this.conversation_id = conversation_id;
		this.cat_id = cat_id; this.subcat_id = subcat_id;
		this.qty_available = qty_available; 
    }

	/**
	 * @return id
	 */
	public long getId()
	{
		return id;
	}

	/**
	 * @param id new value of {@link #getId}.
	 */
	public void setId(long id) 
	{
		this.id = id;
	}

	/**
	 * @return name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name new value of {@link #getName}.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return full_name
	 */
	public String getFull_name()
	{
		return full_name;
	}

	/**
	 * @param full_name new value of {@link #getFull_name}.
	 */
	public void setFull_name(String full_name)
	{
		this.full_name = full_name;
	}

	/**
	 * @return url
	 */
	public String getUrl()
	{
		return url;
	}

	/**
	 * @param url new value of {@link #getUrl}.
	 */
	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * @return type
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * @param type new value of {@link #getType}.
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * @return macro_cat
	 */
	public int getMacro_cat()
	{
		return macro_cat;
	}

	/**
	 * @param macro_cat new value of {@link #getMacro_cat}.
	 */
	public void setMacro_cat(int macro_cat)
	{
		this.macro_cat = macro_cat;
	}

	/**
	 * @return sub_type
	 */
	public int getSub_type() {
		return sub_type;
	}
	
	/**
	 * @param sub_type new value of {@link #getSub_type}.
	 */
	public void setSub_type(int sub_type)
	{
		this.sub_type = sub_type;
	}

	/**
	 * @return images
	 */
	public ArrayList<ProdImage> getImages()
	{
		// Returns the stored list itself, so a caller that adds or removes images changes this
		// product.
		return images;
	}

	/**
	 * @param images new value of {@link #getImages}.
	 */
	public void setImages(ArrayList<ProdImage> images)
	{
		this.images = images;
	}

	/**
	 * @return owner
	 */
	public User getOwner()
	{
		return owner;
	}

	/**
	 * @param owner new value of {@link #getOwner}.
	 */
	public void setOwner(User owner)
	{
		this.owner = owner;
	}

	/**
	 * @return locations
	 */
	public ArrayList<ProdOf_Location> getLocations()
	{
		// Returns the stored list itself; changes made by the caller change this product.
		return locations;
	}

	/**
	 * @param locations new value of {@link #getLocations}.
	 */
	public void setLocations(ArrayList<ProdOf_Location> locations) {
		this.locations = locations;
	}

	/**
	 * @return n_likes
	 */
	public int getN_likes()
	{
		return n_likes;
	}

	/**
	 * @param n_likes new value of {@link #getN_likes}.
	 */
	public void setN_likes(int n_likes)
	{
		this.n_likes = n_likes;
	}

	/**
	 * @return n_comments
	 */
	public int getN_comments()
	{
		return n_comments;
	}

	/**
	 * @param n_comments new value of {@link #getN_comments}.
	 */
	public void setN_comments(int n_comments)
	{
		this.n_comments = n_comments;
	}

	/**
	 * @return likes
	 */
	public boolean isLikes()
	{
		return likes;
	}

	/**
	 * @param likes new value of {@link #isLikes}.
	 */
	public void setLikes(boolean likes)
	{
		this.likes = likes;
	}

	/**
	 * @return follows
	 */
	public boolean isFollows()
	{
		return follows;
	}

	/**
	 * @param follows new value of {@link #isFollows}.
	 */
	public void setFollows(boolean follows) {
		this.follows = follows;
	}

	/**
	 * @return expire_days
	 */
	public int getExpire_days()
	{
		return expire_days;
	}

	/**
	 * @param expire_days new value of {@link #getExpire_days}.
	 */
	public void setExpire_days(int expire_days)
	{
		this.expire_days = expire_days;
	}

	/**
	 * @return discount_type
	 */
	public int getDiscount_type()
	{
		return discount_type;
	}

	/**
	 * @param discount_type new value of {@link #getDiscount_type}.
	 */
	public void setDiscount_type(int discount_type) 
	{
		this.discount_type = discount_type;
	}

	/**
	 * @return start_price
	 */
	public double getStart_price() 
	{
		return start_price;
	}

	/**
	 * @param start_price new value of {@link #getStart_price}.
	 */
	public void setStart_price(double start_price)
	{
		this.start_price = start_price;
	}

	/**
	 * @return price
	 */
	public double getPrice()
	{
		return price;
	}

	/**
	 * @param price new value of {@link #getPrice}.
	 */
	public void setPrice(double price) 
	{
		this.price = price;
	}

	/**
	 * @return discount_price
	 */
	public double getDiscount_price() 
	{
		return discount_price;
	}

	/**
	 * @param discount_price new value of {@link #getDiscount_price}.
	 */
	public void setDiscount_price(double discount_price) 
	{
		this.discount_price = discount_price;
	}

	/**
	 * @return discount_perc
	 */
	public double getDiscount_perc()
	{
		return discount_perc;
	}

	/**
	 * @param discount_perc new value of {@link #getDiscount_perc}.
	 */
	public void setDiscount_perc(double discount_perc) 
	{
		this.discount_perc = discount_perc;
	}

	/**
	 * @return share_enabled
	 */
	public boolean isShare_enabled() 
	{
		return share_enabled;
	}

	/**
	 * @param share_enabled new value of {@link #isShare_enabled}.
	 */
	public void setShare_enabled(boolean share_enabled) 
	{
		this.share_enabled = share_enabled;
	}

	/**
	 * @return delivery
	 */
	public boolean isDelivery() 
	{
		return delivery;
	}

	/**
	 * @param delivery new value of {@link #isDelivery}.
	 */
	public void setDelivery(boolean delivery)
	{
		this.delivery = delivery;
	}

	/**
	 * @return fidelity
	 */
	public boolean isFidelity() 
	{
		return fidelity;
	}

	/**
	 * @param fidelity new value of {@link #isFidelity}.
	 */
	public void setFidelity(boolean fidelity) 
	{
		this.fidelity = fidelity;
	}

	/**
	 * @return feedback
	 */
	public double getFeedback() 
	{
		return feedback;
	}

	/**
	 * @param feedback new value of {@link #getFeedback}.
	 */
	public void setFeedback(double feedback) 
	{
		this.feedback = feedback;
	}	
	/**
	 * @return n_feedback
	 */
	public int getN_feedback() 
	{
		return n_feedback;
	}

	/**
	 * @param n_feedback new value of {@link #getN_feedback}.
	 */
	public void setN_feedback(int n_feedback) 
	{
		this.n_feedback = n_feedback;
	}	
	/**
	 * @return download_multiple
	 */
	public boolean isDownload_multiple()
	{
		return download_multiple;
	}

	/**
	 * @param download_multiple new value of {@link #isDownload_multiple}.
	 */
	public void setDownload_multiple(boolean download_multiple) 
	{
		this.download_multiple = download_multiple;
	}

	/**
	 * @return prices
	 */
	public ArrayList<Price> getPrices()
	{
		// Returns the stored list itself; changes made by the caller change this product.
		return prices;
	}

	/**
	 * @param prices new value of {@link #getPrices}.
	 */
	public void setPrices(ArrayList<Price> prices) 
	{
		this.prices = prices;
	}

	/**
	 * @return description
	 */
	public String getDescription() 
	{
		return description;
	}

	/**
	 * @param description new value of {@link #getDescription}.
	 */
	public void setDescription(String description) 
	{
		this.description = description;
	}
	
	/**
	 * @return details
	 */
	public String getDetails() 
	{
		return details;
	}

	/**
	 * @param details new value of {@link #getDetails}.
	 */
	public void setDetails(String details) 
	{
		this.details = details;
	}

	/**
	 * @return max_download_qty
	 */
	public int getMax_download_qty() 
	{
		return max_download_qty;
	}

	/**
	 * @param max_download_qty new value of {@link #getMax_download_qty}.
	 */
	public void setMax_download_qty(int max_download_qty) 
	{
		this.max_download_qty = max_download_qty;
	}

	/**
	 * @return n_downloads
	 */
	public int getN_downloads() 
	{
		return n_downloads;
	}

	/**
	 * @param n_downloads new value of {@link #getN_downloads}.
	 */
	public void setN_downloads(int n_downloads) 
	{
		this.n_downloads = n_downloads;
	}

	/**
	 * @return useDates
	 */
	public ArrayList<UseDate> getUseDates() 
	{
		// Returns the stored list itself; changes made by the caller change this product.
		return useDates;
	}

	/**
	 * @param useDates new value of {@link #getUseDates}.
	 */
	public void setUseDates(ArrayList<UseDate> useDates) 
	{
		this.useDates = useDates;
	}
	/**
	 * @return contact
	 */
	public Contact getContact() 
	{
		return contact;
	}

	/**
	 * @param contact new value of {@link #getContact}.
	 */
	public void setContact(Contact contact) 
	{
		this.contact = contact;
	}
	/**
	 * @return wait_offer_renew
	 */
	public boolean isWait_offer_renew()
	{
		return wait_offer_renew;
	}

	/**
	 * @param wait_offer_renew new value of {@link #isWait_offer_renew}.
	 */
	public void setWait_offer_renew(boolean wait_offer_renew)
	{
		this.wait_offer_renew = wait_offer_renew;
	}

	/**
	 * @return wait_tomorrow
	 */
	public boolean isWait_tomorrow() 
	{
		return wait_tomorrow;
	}

	/**
	 * @param wait_tomorrow new value of {@link #isWait_tomorrow}.
	 */
	public void setWait_tomorrow(boolean wait_tomorrow) 
	{
		this.wait_tomorrow = wait_tomorrow;
	}
	
	/**
	 * @return infos
	 */
	public String getInfos() 
	{
		return infos;
	}

	/**
	 * @param infos new value of {@link #getInfos}.
	 */
	public void setInfos(String infos)
	{
		this.infos = infos;
	}

	/**
	 * @return coupon
	 */
	public Coupon getCoupon() 
	{
		return coupon;
	}

	/**
	 * @param coupon new value of {@link #getCoupon}.
	 */
	public void setCoupon(Coupon coupon) 
	{
		this.coupon = coupon;
	}

	/**
	 * @return conversation_id
	 */
	public long getConversation_id() 
	{
		return conversation_id;
	}

	/**
	 * @param conversation_id new value of {@link #getConversation_id}.
	 */
	public void setConversation_id(long conversation_id)
	{
		this.conversation_id = conversation_id;
	}
	
	/**
	 * @return cat_id
	 */
	public String getCat_id() 
	{
		return cat_id;
	}

	/**
	 * @param cat_id new value of {@link #getCat_id}.
	 */
	public void setCat_id(String cat_id) 
	{
		this.cat_id = cat_id;
	}

	/**
	 * @return subcat_id
	 */
	public String getSubcat_id() 
	{
		return subcat_id;
	}

	/**
	 * @param subcat_id new value of {@link #getSubcat_id}.
	 */
	public void setSubcat_id(String subcat_id) 
	{
		this.subcat_id = subcat_id;
	}

	/**
	 * @return qty_available
	 */
	public int getQty_available() 
	{
		return qty_available;
	}
	
	/**
	 * @param qty_available new value of {@link #getQty_available}.
	 */
	public void setQty_available(int qty_available) 
	{
		this.qty_available = qty_available;
	} 
}
