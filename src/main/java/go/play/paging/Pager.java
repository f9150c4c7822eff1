/*
 * Splits items loaded by a subclass into pages of PageState's size of 20. Both move methods clamp
 * the current page to 0..pageCount()-1.
 */
package go.play.paging;

public abstract class Pager {
	
	int pageIndex = -1;
	/**
	 * This runs before subclass fields are set, so loadItems must not depend on them. state needs
	 * items already filled.
	 */
	protected String[] items = loadItems();
    protected PageState state = new PageState(this,itemCount());
	public final void scrollByItems(int num) {
        // Integer division truncates, so moving 25 items advances one page and moving -10 items
        // advances none.
        state.page = state.page+ (num/state.pageSize);
        if (state.page < 0) {
            state.page = 0;
        }
        if (state.page > state.pageCount()-1) {
            state.page = state.pageCount()-1;
        }
	}
	protected abstract String[] loadItems();
	public final int itemCount() {
		return items.length;
	}
	public final void movePage(int num) {
        state.page=state.page+num;
        if(state.page<0)
            state.page=0;
        if(state.page>state.pageCount()-1)
            state.page=state.pageCount()-1;
        
	}

	public final int currentPage() {
        return state.page;

	}

	
	//获取可视的第一项索引,下界
	public final int firstVisibleIndex() {
        // On page 1 this gives 21.
        return state.page*state.pageSize+1;

	}
	
	//获取可视的最后一项索引，上界
	public final int lastVisibleIndex() {
        // With 45 items on page 2, min(60, 45) = 45, which is returned as 46.
        int ii = state.pageSize*(state.page+1);
        if(ii > state.itemCount)
            ii = state.itemCount;
        return ii+1;

	}
	
	public final int pageCount() {

        return state.pageCount();

	}

}
