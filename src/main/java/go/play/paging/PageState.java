package go.play.paging;

/**
 * A Paging state holds the paging data like current page, page size and item count
 */
final class PageState {

	final Pager owner;
	int page;
	int pageSize;
	int itemCount;

	public PageState(Pager owner,int itemCount) {
		this.owner = owner;
		this.itemCount = itemCount;
		// Page size is fixed at 20, so pageCount never divides by zero.
		pageSize = 20;
	}

	/**
	 * Ceiling division: 45 items gives 3 pages, 40 gives 2, and 0 gives 0.
	 */
	public final int pageCount() {
		return itemCount % pageSize == 0 ?
		       itemCount / pageSize :
		       itemCount / pageSize + 1;
	}


}
