/*
 * Defines a Velocity line directive named iif that writes one of two texts depending on its first
 * argument, for example #iif($flag "Yes" "No"). A Boolean picks by its value and null picks the
 * false text. Any other non-null value, even the string "false", picks the true text.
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
 * IIF判断
 */
public class IifDirective extends Directive {

	@Override
	public String getName() {
		return "iif";
	}

	@Override
	public int getType() {
		return LINE;
	}

	@Override
	public boolean render(InternalContextAdapter context, Writer writer,
			Node node) throws IOException, ResourceNotFoundException,
			ParseErrorException, MethodInvocationException {
		Object condition = null;
		String trueText = null;
		String falseText = null;
		
		if(node.jjtGetChild(0)!=null){
			condition = node.jjtGetChild(0).value(context);
		}
		if(node.jjtGetChild(1)!=null){
			// String.valueOf turns a null argument value into the text "null".
			trueText = String.valueOf(node.jjtGetChild(1).value(context));
		}
		if(node.jjtGetChild(2)!=null){
			falseText = String.valueOf(node.jjtGetChild(2).value(context));
		}
		
		if(condition==null){
			writer.write(falseText);
		}else if(condition instanceof Boolean){
			writer.write(((Boolean)condition)?trueText:falseText);
		}else{
			writer.write(trueText);
		}
		return true;
	}

}
