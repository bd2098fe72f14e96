/*
 * Defines a Velocity line directive named nvl that writes its first argument, or a fallback when
 * that argument is null or renders as an empty string. Example: #nvl($name "N/A") writes N/A when
 * $name is "" and Bob when it is Bob.
 */
package com.melmeren.cube.client.xhorn.directive;

import java.io.IOException;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

/**
 * NULL值判断
 *
 */
public class NvlDirective extends Directive {

	@Override
	public String getName() {
		return "nvl";
	}

	@Override
	public int getType() {
		return LINE;
	}

	@Override
	public boolean render(InternalContextAdapter context, Writer writer,
			Node node) throws IOException, ResourceNotFoundException,
			ParseErrorException, MethodInvocationException {
		Object obj = null;
		Object def = null;
		
		if(node.jjtGetChild(0)!=null){
			obj = node.jjtGetChild(0).value(context);
		}
		if(node.jjtGetChild(1)!=null){
			def = node.jjtGetChild(1).value(context);
		}
		
		if(obj ==null){
			// A missing fallback writes nothing rather than the text null.
			writer.write(def==null?"":String.valueOf(def));
		}else{
			String str = String.valueOf(obj);
			if(str.length() == 0){
				writer.write(def==null?"":String.valueOf(def));
			}else{
				writer.write(str);
			}
		}
		return true;
	}

}
