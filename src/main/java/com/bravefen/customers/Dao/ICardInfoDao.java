/*
 * Declares void card operations: fetch a balance, recharge, and add a transaction by account or by
 * card. Each may throw Exception.
 */
package com.bravefen.customers.Dao;

import com.bravefen.customers.model.CardInfo;

public interface ICardInfoDao {
		public void  getAccountBalanceByUserId() throws Exception;
		public void  rechargeBalance(CardInfo card_info) throws Exception;
		public void  addTransactionByAccount(CardInfo card_info) throws Exception;
		public void  addTransactionByCard(CardInfo card_info) throws Exception;
}
