/*
 * Declares two calls that send a RatingInfo, one of them for hails; both may throw.
 */
package com.bravefen.customers.Dao;

import com.bravefen.customers.model.RatingInfo;

public interface IRatingInfoDao {
	public void sendRatingInfo(RatingInfo rating_info) throws Exception;
	public void sendRatingInfoHail(RatingInfo rating_info) throws Exception;
}
