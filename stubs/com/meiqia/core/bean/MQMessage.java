// Stand-in for Meiqia core (com.meiqia.core.bean.MQMessage): a chat message; the stand-in keeps none, so it has no members.
package com.meiqia.core.bean;

public class MQMessage {
}
