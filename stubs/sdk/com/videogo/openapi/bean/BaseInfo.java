// Stand-in for the EZVIZ open SDK's BaseInfo: a request to the open platform, its parameters
// being the subclass's @HttpParam fields.
package com.videogo.openapi.bean;

public class BaseInfo {
}
