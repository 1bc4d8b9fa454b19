package com.welreren.base.service.access;

/** Binder for the contact list: card info, add, rename, black list and removal. */
interface IContactsAccess {
	void contactsGetCardXmlInfo(in DataCardEntry cardEntry, int readType, IAccessListener listener);
	int getRelationShipWithCard(String card, IAccessListener listener);
	void contactsAdd(in DataCardXmlInfo cardXmlInfo, IAccessListener listener);
	void contactsChangeReName(in DataCardXmlInfo cardXmlInfo, String reName, IAccessListener listener);
	void contactsBlack(in DataCardXmlInfo cardXmlInfo, IAccessListener listener);
	void contactsRemove(in DataCardXmlInfo cardXmlInfo, IAccessListener listener);
	void contactsRemoveBlack(in DataCardXmlInfo cardXmlInfo, IAccessListener listener);
}
