/*
 * Each proxy forwards every service call to the next proxy in the chain, set by setNext; the last
 * proxy forwards nowhere. Subclasses override a call and invoke super to pass it along the chain.
 */
package app.service.chain;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public abstract class ChainedServiceProxy {

	protected String name;
	private ChainedServiceProxy next;

	private boolean destroyed = false;
	
	public ChainedServiceProxy() {
		
	}
	
	public ChainedServiceProxy(String name) {
		this.name = name;
	}

	public void bindService(Context context, ServiceConnection conn, Intent service, String name){
		
		if(next != null){
			next.bindService(context, conn, service, name);
		}
	}
	
	public boolean isDestroyed() {
		return destroyed;
	}
	
	public void startService(Context context, Intent service){
		
		if(next != null){
			next.startService(context, service);
		}
	}
	

	public void unbindService(Context context){

		if(next != null){
			next.unbindService(context);
		}
	}
	
	/**
	 * Marks this proxy destroyed and passes destroy on, so every later proxy in the chain is
	 * marked too.
	 */
	public void destroy(){
		destroyed = true;
		if(next != null){
			next.destroy();
		}
	}
	
	protected final void setNext(ChainedServiceProxy proxy){
		
		this.next = proxy;
	}
	
	protected final void setName(String name){
		this.name = name;
	}
	
}
